/*
 * Contract for one notification variant: show it for a package under an id, and hide it.
 */
package com.telsavan.droidbooster.common;

import android.content.Context;

public interface NotificationState {
	void showNotification(Context context, int id, String packageName);
	void hide(Context context);
}
