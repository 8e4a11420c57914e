/*
 * Callback that InternetConnectionDetector invokes with the new connection type.
 */
package com.telsavan.droidbooster.utils.network;

public interface OnConnectionTypeChangeListener {
	void onTypeChanged(InternetConnectionDetector.ConnectionType type);
}
