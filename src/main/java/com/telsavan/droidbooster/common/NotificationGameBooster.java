/*
 * Holds the current NotificationState, starting with the pre-boost game notification, and forwards
 * show and hide calls to it along with the stored id. setState swaps the behaviour at run time.
 */
package com.telsavan.droidbooster.common;

import android.content.Context;

public class NotificationGameBooster {

	private NotificationState state;
	public int mNotificationId = 1;
	
	public NotificationGameBooster(int id) {
		mNotificationId = id;
		state = new NotificationBeforeBoostedGame(mNotificationId);

	}
	
	public void setState(NotificationState state){
		this.state = state;
	}

	public void showNotification(Context context, String packageName) {
		// A null state makes show do nothing, while hide calls the state without a null check.
		if (state != null) state.showNotification(context, mNotificationId, packageName);
	}

	public void hide(Context context) {
		state.hide(context);
	}

	
}
