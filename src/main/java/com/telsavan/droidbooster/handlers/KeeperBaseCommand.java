/*
 * Base for commands that travel inside intents as Parcelables, run on a worker thread and report
 * back through a ResultReceiver with one of three status codes. execute wraps the subclass's
 * doExecute with a cancel check and a timing log. Cancellation is cooperative: cancel sets a flag
 * that subclasses must poll with isCancelled.
 */
package com.telsavan.droidbooster.handlers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

/**
 * Subclasses provide their own CREATOR, so the lint check for one is silenced on this abstract
 * type.
 */
@SuppressLint("ParcelCreator")
public abstract class KeeperBaseCommand implements Parcelable {

	public static String EXTRA_PROGRESS = "com.telsavan.droidbooster".concat(".EXTRA_PROGRESS");
	
	public final static int STATUS_FINISHED = 0;
	public final static int STATUS_ERROR = 1;
	/**
	 * Only RUNNING is non-terminal, and the caller keeps listening after it.
	 */
	public final static int STATUS_RUNNING = 2;

	private volatile boolean cancelled = false;	
	
	public final void execute(Intent intent, Context context, ResultReceiver callback) {
		// A command cancelled before its worker reached it skips doExecute entirely and sends no
		// status.
		if (cancelled) {
			Log.v("KeeperBaseCommand", "don't start because cancelled " + getClass().getSimpleName());
		} else {
			Log.v("KeeperBaseCommand", "execute " + getClass().getSimpleName());
			long start = System.currentTimeMillis();
			doExecute(intent, context, callback);
			long end = System.currentTimeMillis();
			Log.v("KeeperBaseCommand", "end " + getClass().getSimpleName() +  "  time " + ( end - start ));
		}
	}
	
	protected abstract void doExecute(Intent intent, Context context,  ResultReceiver callback);
	
	protected void notifySuccess(Bundle data, ResultReceiver callback) {
		sendUpdate(STATUS_FINISHED, data, callback);
	}

	protected void notifyFailure(Bundle data, ResultReceiver callback) {
		sendUpdate(STATUS_ERROR, data, callback);
	}		
	
	protected void sendProgress(int progress, ResultReceiver callback) {
		Bundle b = new Bundle();
		b.putInt(EXTRA_PROGRESS, progress);
		sendUpdate(STATUS_RUNNING, b, callback);
	}	

    private void sendUpdate(int resultCode, Bundle data, ResultReceiver sfCallback) {
        if (sfCallback != null) {
        	sfCallback.send(resultCode, data);
        }
    }	
	
	public synchronized void cancel() {
		cancelled = true;
		Log.v("KeeperBaseCommand", "cancel " + getClass());	
	}		

	protected synchronized boolean isCancelled() {
		return cancelled;
	}	
	
}
