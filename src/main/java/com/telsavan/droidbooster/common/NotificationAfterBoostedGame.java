/*
 * Boosts a game before opening it. It posts an ongoing progress notification and runs a Cleaner
 * operation built with killApps, clearAdvancedCache and clearAllCache. As progress arrives it
 * redraws the notification, and on completion it calls hide and launches the game if the package
 * is still installed. The RemoteViews, Notification and PendingIntent are built once and reused in
 * every listener callback, and each update reposts under notification id 1 so it replaces the same
 * entry. Both the close button and the notification tap send a broadcast to PackageReceiver.
 */
package com.telsavan.droidbooster.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.models.GameAppItem;
import com.telsavan.droidbooster.receivers.PackageReceiver;
import com.telsavan.droidbooster.utils.GameLastStarted;

public class NotificationAfterBoostedGame extends NotificationsManager {

    public NotificationAfterBoostedGame(int id) {
        super(id);
    }

    @Override
    public void showNotification(final Context context, int id, final String packageAdded) {
        setId(id);
        clean(context, packageAdded);
    }

    private void clean(final Context context, final String packageName) {
        final RemoteViews notificationView = getNotificationView(context);
        Intent resultIntent = new Intent(context, PackageReceiver.class);
        final PendingIntent resultPendingIntent =
                PendingIntent.getBroadcast(
                        context,
                        0,
                        resultIntent,
                        0);
        getNotificationBuilder(context, resultPendingIntent).setOngoing(true);
        final Notification notification = getNotification(context, notificationView, resultPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.closeNotification, resultPendingIntent);
        getNotificationManager(context).notify(1, notification);
        // execute runs the built operation with a fresh Cleaner and reports start, progress and
        // finish to the listener below.
        Cleaner.CleanOperation operation = Cleaner.CleanBuilder.newClean().killApps().clearAdvancedCache().clearAllCache().build();
        operation.execute(new Cleaner(), new Cleaner.BasicProgressOperationListener() {
            // Cached so getItem builds the GameAppItem at most once per boost.
            private GameAppItem item;

            @Override
            public void onOperationStart(Cleaner.CleanOperation operation) {
                Log.v("NotificationsManager", "start progress");
                initNotificationView(notificationView, 0, context, notification, resultPendingIntent, "Game is boosting...");
            }

            @Override
            public void onOperationProgress(int progress) {
                // Only multiples of 3 repost the notification (0, 3, ... 99), which cuts the
                // number of notify calls; onOperationFinish draws 100.
                if (progress % 3 == 0) {
                    Log.v("NotificationsManager", "progress: " + progress);
                    initNotificationView(notificationView, progress, context, notification, resultPendingIntent, "Game is boosting...");
                }
            }

            @Override
            public void onOperationFinish(Cleaner.CleanOperation operation) {
                Log.v("NotificationsManager", "finished progress");
                initNotificationView(notificationView, 100, context, notification, resultPendingIntent, "Game boosted");
                hide(context);
                // The game is started only if its package still resolves after the operation
                // finishes.
                if(isPackageExisted(context, packageName)){
                    startApp(context, getItem(packageName));
                }

            }

            // Tries the context-aware constructor first and falls back to the package-only one
            // when the package manager cannot find the name.
            GameAppItem getItem(String packageAdded){
                if (item == null) {
                    try {
                        item = new GameAppItem(packageAdded, context);
                    } catch (PackageManager.NameNotFoundException e) {
                        item = new GameAppItem(packageAdded);
                    }
                }
                return item;
            }
        });
    }

    /**
     * Reapplies the progress bar (max 100), body text, text colour and close target, attaches the
     * view, and reposts under id 1, replacing the previous state.
     */
    private void initNotificationView(RemoteViews notificationView, int progress, Context context, Notification notification, PendingIntent resultPendingIntent, String txt_body) {
        notificationView.setProgressBar(R.id.progressBar, 100, progress, false);
        notificationView.setTextViewText(R.id.txt_body, txt_body);
        notificationView.setTextColor(R.id.txt_body, context.getResources().getColor(R.color.gray_deep));
        notification.contentView = notificationView;
        notificationView.setOnClickPendingIntent(R.id.closeNotification, resultPendingIntent);
        getNotificationManager(context).notify(1, notification);
    }

    private RemoteViews getNotificationView(Context context) {
        RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.wrapper_view_panel);
        notificationView.setProgressBar(R.id.progressBar, 100, 0, false);
        notificationView.setTextViewText(R.id.txt_body, "Game is boosting...");
        notificationView.setTextColor(R.id.txt_body, context.getResources().getColor(R.color.gray_deep));
        return notificationView;
    }

    private Notification getNotification(Context context, RemoteViews notificationView, PendingIntent resultPendingIntent) {
        Notification notification = getNotification(context, resultPendingIntent);
        notification.contentView = notificationView;
        // OR-ing keeps the flags already set and adds no-clear, so a clear-all does not remove the
        // notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * True when the package manager knows the package; NameNotFoundException means it is not
     * installed.
     */
    public boolean isPackageExisted(Context context, String targetPackage){
        PackageManager pm=context.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private void startApp(Context context, GameAppItem item) {

        GameLastStarted util = new GameLastStarted();
        util.addNewGame(context, item.getPackageName());
        Intent launcher = item.getLauncher(context);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required because the activity is started from a Context that need not be an
        // Activity; the game is recorded in GameLastStarted before it launches.
        launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launcher);
    }
}
