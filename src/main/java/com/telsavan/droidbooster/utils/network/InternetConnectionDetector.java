/*
 * Tracks whether the device is on Wi-Fi, on mobile data or disconnected, and tells listeners when
 * that changes. The constructor reads the current state at once. The connectivity broadcast
 * receiver is registered only by init() and removed by finish(), so updates arrive only between
 * those calls. Each broadcast re-reads the active network and notifies, but only when the type
 * differs from the last one reported, under the same lock that guards the listener list.
 */
package com.telsavan.droidbooster.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class InternetConnectionDetector {

	/**
	 * Lock shared by the listener list and the last-notified type.
	 */
	private Object sync = new Object();
	protected Context context;
	private volatile ConnectionType networkConnectionType;
	/**
	 * Last type reported to listeners; a broadcast that leaves the type unchanged notifies no one.
	 */
	private volatile ConnectionType prevNetworkConnectionType;
	private List<OnConnectionTypeChangeListener> listeners;
	private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			performConnectivityAction(intent);
		}
	};
	private boolean isInited;

	public enum ConnectionType {
		WIFI, MOBILE_NETWORK, DISCONNECTED
	}

	/**
	 * The notify here runs before any listener can be added, so it only records the starting type;
	 * a listener added later hears nothing until the type changes.
	 */
	public InternetConnectionDetector(Context c) {
		this.context = c;
		networkConnectionType = ConnectionType.DISCONNECTED;
		listeners = new ArrayList<OnConnectionTypeChangeListener>();
		parseConnectionType();
		notifyChangeConnectionType();
		isInited = false;
	}

	protected void performConnectivityAction(Intent intent) {
		if (intent.getAction().equals(
		        ConnectivityManager.CONNECTIVITY_ACTION)) {
			parseConnectionType();
			notifyChangeConnectionType();
		}
	}

	/**
	 * isInited makes repeated init or finish calls register or unregister the receiver only once
	 * each.
	 */
	public synchronized void init() {
		if (!isInited) {
			subscribeForNetworkActions();
			isInited = true;
		}
	}

	private void subscribeForNetworkActions() {
	    IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkBroadcastReceiver, filter);
	}

	public synchronized void finish() {
		if (isInited) {
			unsubscribeForNetworkActions();
			isInited = false;
		}
	}

	/**
	 * The listener is told of each later change of the connection type.
	 */
	public void addOnConnectionTypeChangeListener(OnConnectionTypeChangeListener listener) {
		synchronized (sync) {
			listeners.add(listener);
		}
	}

	private void notifyChangeConnectionType() {
		synchronized (sync) {
			if (prevNetworkConnectionType != networkConnectionType) {
				prevNetworkConnectionType = networkConnectionType;
				for (OnConnectionTypeChangeListener l : listeners) {
					l.onTypeChanged(networkConnectionType);
				}
			}
		}
	}

	private void unsubscribeForNetworkActions() {
		context.unregisterReceiver(networkBroadcastReceiver);
	}

	private void parseConnectionType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		ConnectionType result;
		// Any connected or connecting network whose type is not TYPE_MOBILE is reported as WIFI.
		if (info != null && (info.isConnectedOrConnecting())) {
			int netType = info.getType();
			if (netType == android.net.ConnectivityManager.TYPE_MOBILE) {
				result = ConnectionType.MOBILE_NETWORK;
			} else {
				result = ConnectionType.WIFI;
			}
		} else {
			result = ConnectionType.DISCONNECTED;
		}
		networkConnectionType = result;
	}
}
