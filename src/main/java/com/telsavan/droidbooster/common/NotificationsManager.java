/*
 * Base class for notification variants. It lazily caches the system NotificationManager, a single
 * Notification.Builder and one built Notification per instance. Subclasses call
 * getNotificationBuilder to adjust the builder, then getNotification to build it, and post the
 * result themselves. hide cancels the notification by the stored id and then collapses the status
 * bar.
 */
package com.telsavan.droidbooster.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.telsavan.droidbooster.R;

public abstract class NotificationsManager implements NotificationState {

	private int id;

	private NotificationManager notificationManager;

	private Notification.Builder mBuilder;

	private Notification notification;

	NotificationsManager(int id) {
		this.id = id;
	}

	public void hide(Context context) {
		cancelNotification(context, id);
		cancelStatusBar(context);
	}

	private void cancelStatusBar(Context context) {
		// ACTION_CLOSE_SYSTEM_DIALOGS makes the system close the expanded notification shade after
		// the cancel.
		Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(closeDialog);
	}

	private void cancelNotification(Context context, int id) {
		NotificationManager nMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(id);
	}

	protected void setId(int id) {
		this.id = id;
	}

	protected NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	protected Notification.Builder getNotificationBuilder(Context context,
			PendingIntent resultPendingIntent) {
		// The builder is created once, so the content intent from the first call stays in place
		// and intents passed on later calls are ignored.
		if (mBuilder == null) {
			mBuilder = new Notification.Builder(context)
					.setContentIntent(
							resultPendingIntent)
					.setSmallIcon(R.drawable.ic_launcher_resized)
					.setAutoCancel(false)
					.setLargeIcon(
							((BitmapDrawable) context.getResources()
									.getDrawable(R.drawable.ic_launcher))
									.getBitmap());
		}
		return mBuilder;
	}

	protected Notification getNotification(Context context,
			PendingIntent resultPendingIntent) {
		// Once built, the Notification is reused, so builder changes made after the first call
		// never reach it.
		if (notification == null) {
			// Above API 15, build() is used; on older releases the deprecated getNotification()
			// produces the same object.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				notification = getNotificationBuilder(context,
						resultPendingIntent).build();
			} else {

				notification = getNotificationBuilder(context,
						resultPendingIntent).getNotification();
			}
			
		}
		return notification;
	}
}
