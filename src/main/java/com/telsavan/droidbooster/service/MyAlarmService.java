/*
 * Runs an hourly check: it first exits when background scanning is off, the notice setting is off,
 * or a notice was posted within the throttle period, and otherwise runs a full rescan on the
 * shared Cleaner. When the scan ends, checkAndNotify builds a message from the free RAM and free
 * storage percentages, posts it under one fixed notification id and records the time, which
 * throttles the next runs. The service stops itself with its own startId once the scan callback
 * has run.
 */
package com.telsavan.droidbooster.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.handlers.impl.GetRunningApps;
import com.telsavan.droidbooster.models.AppsCleanRamListItem;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.utils.FsUtils;
import com.telsavan.droidbooster.utils.UIUtils;

import java.util.ArrayList;

import taltelio.ads.utils.PrefUtil;

/**
 * Hourly background check. While the RAM/junk notice is switched on and none was posted within
 * Config.NOTIFICATION_ABOUT_RAM_JUNK_RUNNING_APPS_PERIOD, it rescans through the shared Cleaner and
 * posts a notice when free RAM is below Config.FREE_RAM_MEMORY_PERCENT or, with junk found, free
 * storage is below Config.FREE_MEMORY_PERCENT.
 */
public class MyAlarmService extends Service {
    private static final int NOTIFICATION_ID = 9;
    private static final String PREF_KEY_LAST_NOTICE_TIME = "PREF_KEY_LAST_RAM_JUNK_NOTICE_TIME";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // With the default 0, the elapsed time is huge, so a device that has never had a notice
        // always passes the throttle.
        long lastNoticeTime = PrefUtil.getLong(this, Config.PREFERENCE_NAME, PREF_KEY_LAST_NOTICE_TIME, 0);
        // The same key and default as BootReceiver.
        if (!Config.IS_SCAN_IN_BACKGROUND_ENABLED
                || !PrefUtil.getBoolean(this, Config.PREFERENCE_NAME, getString(R.string.notification_about_ram_junk_running_apps), true)
                || System.currentTimeMillis() - lastNoticeTime < Config.NOTIFICATION_ABOUT_RAM_JUNK_RUNNING_APPS_PERIOD) {
            // stopSelf(startId) stops the service only if no newer start request has arrived
            // since.
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        final Cleaner cleaner = KeeperApplication.get().getCleaner();
        Cleaner.CleanBuilder.newClean().getRunningApps().getAppsWithCache().getAppsWithAdvancedCache().build()
                .execute(cleaner, new Cleaner.BasicOperationListener() {
                    @Override
                    public void onOperationFinish(Cleaner.CleanOperation operation) {
                        checkAndNotify(cleaner);
                        // Stopping inside the callback keeps the service alive for the whole scan;
                        // startId is final so the listener can capture it.
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    private void checkAndNotify(Cleaner cleaner) {
        StringBuilder text = new StringBuilder();
        GetRunningApps.ResultData ramData = cleaner.getRunningAppsData();
        // The total must be positive to avoid dividing by zero.
        if (ramData != null && ramData.getTotalMemory() > 0) {
            // Integer division truncates: 300 MB free of 2000 MB gives 15.
            long freeRamPercent = ramData.getAvailableMemory() * 100 / ramData.getTotalMemory();
            if (freeRamPercent < Config.FREE_RAM_MEMORY_PERCENT) {
                ArrayList<AppsCleanRamListItem> runningApps = cleaner.getRunningAppsForClean();
                // A null list is reported as zero running apps.
                int runningCount = runningApps != null ? runningApps.size() : 0;
                text.append("Only ").append(freeRamPercent).append("% of RAM is free, ")
                        .append(runningCount).append(" apps are running.");
            }
        }
        long junk = cleaner.getJunkTotalCurrent();
        long totalStorage = FsUtils.getTotalInternalAndExternalMemorySize();
        // The storage check runs only when junk was found, and a zero total skips it to avoid
        // dividing by zero.
        if (junk > 0 && totalStorage > 0) {
            // For example, 5 GB available of 32 GB total gives 15.
            long freeStoragePercent = FsUtils.getAvailableInternalAndExternalMemorySize() * 100 / totalStorage;
            if (freeStoragePercent < Config.FREE_MEMORY_PERCENT) {
                // A space separates the storage sentence from a RAM sentence already in the text.
                if (text.length() > 0) text.append(' ');
                text.append(UIUtils.byteCountToDisplaySizeWithUnits(junk)).append(" of junk found, only ")
                        .append(freeStoragePercent).append("% of storage is free.");
            }
        }
        // With nothing below either threshold, no notice is posted and the time is not saved, so
        // the next run checks again.
        if (text.length() == 0) return;
        String message = text.toString();

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_resized)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message + " Tap to boost."))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, 0));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
        // The time is saved only after a notice is posted, which starts the throttle period
        // checked in onStartCommand.
        PrefUtil.saveLong(this, Config.PREFERENCE_NAME, PREF_KEY_LAST_NOTICE_TIME, System.currentTimeMillis());
    }
}
