package com.telsavan.droidbooster.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.common.NotificationAfterBoostedGame;
import com.telsavan.droidbooster.common.NotificationGameBooster;
import com.telsavan.droidbooster.models.GameAppItem;
import com.telsavan.droidbooster.utils.ApplicationSearcher;

import taltelio.ads.utils.PrefUtil;

/**
 * Game booster notifications. A newly installed game from the bundled list gets the "ready to
 * play" notification; its tap (action "installed") boosts and launches that game; a broadcast
 * without action (tap or close of the boost notification) removes the notification.
 */
public class PackageReceiver extends BroadcastReceiver {
    private static final String TAG = PackageReceiver.class.getSimpleName();
    private static final String ACTION_INSTALLED = "installed";
    private static final int NOTIFICATION_ID = 1;
    /**
     * The "ready to play" intent carries no package, so the game is remembered here.
     */
    private static final String PREF_KEY_INSTALLED_GAME = "PREF_KEY_INSTALLED_GAME";

    @Override
    public void onReceive(Context context, Intent intent) {
        dumpIntent(intent);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) return;
            String packageName = intent.getData().getSchemeSpecificPart();
            if (new ApplicationSearcher().getGamesPackagesFromAssets(context).contains(new GameAppItem(packageName))) {
                PrefUtil.saveString(context, Config.PREFERENCE_NAME, PREF_KEY_INSTALLED_GAME, packageName);
                new NotificationGameBooster(NOTIFICATION_ID).showNotification(context, packageName);
            }
        } else if (ACTION_INSTALLED.equals(action)) {
            String packageName = PrefUtil.getString(context, Config.PREFERENCE_NAME, PREF_KEY_INSTALLED_GAME);
            NotificationGameBooster booster = new NotificationGameBooster(NOTIFICATION_ID);
            booster.setState(new NotificationAfterBoostedGame(NOTIFICATION_ID));
            booster.showNotification(context, packageName);
        } else if (action == null) {
            new NotificationGameBooster(NOTIFICATION_ID).hide(context);
        }
    }

    /**
     * Logs the action, data and extras of a broadcast.
     */
    public static void dumpIntent(Intent intent) {
        Log.d(TAG, "action " + intent.getAction() + ", data " + intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.d(TAG, "  " + key + " = " + extras.get(key));
            }
        }
    }
}
