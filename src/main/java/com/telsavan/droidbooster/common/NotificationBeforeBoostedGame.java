/*
 * Builds and posts a custom notification saying a game package is ready to play. Tapping it sends
 * an "installed" broadcast to PackageReceiver. The game item and its title are looked up on the
 * first call and cached, so later calls on the same instance keep showing the first package's
 * name. The builder and the built Notification are cached by the base class, so the ticker and
 * click intent set on the first call are the ones used afterwards.
 */
package com.telsavan.droidbooster.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.models.GameAppItem;
import com.telsavan.droidbooster.receivers.PackageReceiver;

public class NotificationBeforeBoostedGame extends NotificationsManager {

	/**
	 * Set on the first getTitle call and never reset, so a later package name has no effect on it.
	 */
	private String title;
	/**
	 * Cached by the first getItem call; later calls return it whatever package name they pass.
	 */
	private GameAppItem item;
	public NotificationBeforeBoostedGame(int id) {
		super(id);
	}
	@Override
	public void showNotification(Context context, int id, String packageName) {
		setId(id);
		RemoteViews remoteViews = getNotificationView(context, getTitle(getItem(packageName, context)));
		Intent resultIntent = new Intent(context, PackageReceiver.class);
		resultIntent.setAction("installed");
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent,
				0);
		// The ticker must be set on the shared builder before initNotification builds from it,
		// because the Notification is built only once.
		getNotificationBuilder(context, resultPendingIntent).setTicker(getTitle(getItem(packageName, context)) + " is ready to play!");
		initNotification(context, remoteViews, resultPendingIntent);
		
		
	}

	private String getTitle(GameAppItem item) {
		if (title == null){
			title = item.getAppName();
			// A null app name becomes an empty string, so the text reads " is ready to play!"
			// rather than "null is ready to play!".
			if (title == null) title = "";
		}
		return title;
	}

	private GameAppItem getItem(String packageName, Context context) {
		if (item == null){
			try {
				item = new GameAppItem(packageName, context);
			} catch (PackageManager.NameNotFoundException e) {
				// When the package is not found, the item is built from the package name alone
				// instead of failing.
				item = new GameAppItem(packageName);
			}
		}
		return item;
	}

	
	private void initNotification(Context context,
			RemoteViews remoteViews, PendingIntent resultPendingIntent) {
		Notification notification = getNotification(context, resultPendingIntent);
		// The custom layout replaces the builder's standard content view, and vibration is added
		// to whatever defaults the builder set.
		notification.contentView = remoteViews;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// The layout's clickable area fires the same broadcast as the notification's content
		// intent.
		remoteViews.setOnClickPendingIntent(R.id.notification_boost_click, resultPendingIntent);

		// Gets an instance of the NotificationManager service
		NotificationManager mNotifyMgr = getNotificationManager(context);
		// Issues the notification.
		mNotifyMgr.notify(1, notification);
	}
	
	private RemoteViews getNotificationView(Context context, String title) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.notification_layout);
		remoteViews.setTextViewText(R.id.appName, title + " is ready to play!");
		remoteViews.setTextColor(R.id.appName, context.getResources().getColor(R.color.colorTitle));
		remoteViews.setTextViewText(R.id.txt_tap_to_boost, "Tap to boost and play the game");
		remoteViews.setTextColor(R.id.txt_tap_to_boost, context.getResources().getColor(R.color.colorButtonTextDark));
		return remoteViews;
	}
}
