/*
 * Serves as a sticky started service that dispatches on the intent action to show or hide the
 * performance notification, show, hide or check the launcher bubble, or rescan. Rescans run an
 * operation on the application's shared Cleaner, and when it finishes the notification is
 * refreshed if its setting is on. The bubble is one overlay view kept in bubbleView, added to the
 * WindowManager at most once and removed on hide or on destroy.
 */
package com.telsavan.droidbooster.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.ui.WidgetActivity;
import com.telsavan.droidbooster.ui.view.PerfNotificationManager;
import com.telsavan.droidbooster.utils.TaskUtil;

import taltelio.ads.utils.PrefUtil;

/**
 * Keeps the status-bar performance notification and the launcher bubble. Started by the alarms of
 * AlarmFunctions (20 s update, hourly full rescan, 1 s launcher check) and by the settings
 * switches. Rescans go through the application's shared Cleaner.
 */
public class BubbleManagerService extends Service {
    public static final String ACTION_SHOW_NOTIFICATION = "ACTION_SHOW_NOTIFICATION";
    public static final String ACTION_HIDE_NOTIFICATION = "ACTION_HIDE_NOTIFICATION";
    public static final String ACTION_SHOW_BUBBLE = "ACTION_SHOW_BUBBLE";
    public static final String ACTION_HIDE_BUBBLE = "ACTION_HIDE_BUBBLE";
    public static final String ACTION_UPDATE_BUBBLE = "ACTION_UPDATE_BUBBLE";
    public static final String ACTION_UPDATE_BUBBLE_FULL = "ACTION_UPDATE_BUBBLE_FULL";
    public static final String ACTION_CHECK_LAUNCHER_BUBBLE = "ACTION_CHECK_LAUNCHER_BUBBLE";

    private PerfNotificationManager perfNotificationManager;
    private WindowManager windowManager;
    private View bubbleView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        perfNotificationManager = new PerfNotificationManager(this, getCleaner());
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * A null intent (sticky restart) or action, e.g. the notification's Boost at 100 %, does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the intent is null; a null action matches none of the
        // equals checks below.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_SHOW_NOTIFICATION.equals(action)) {
            // Explicit shows pass force true; rescan results pass false.
            showNotification(true);
        } else if (ACTION_HIDE_NOTIFICATION.equals(action)) {
            perfNotificationManager.hideNotification();
        } else if (ACTION_SHOW_BUBBLE.equals(action)) {
            // The switch may not be saved yet, so only the launcher is checked here.
            if (TaskUtil.isLauncherInFront(this)) showBubble();
        } else if (ACTION_HIDE_BUBBLE.equals(action)) {
            hideBubble();
        } else if (ACTION_CHECK_LAUNCHER_BUBBLE.equals(action)) {
            // Both the setting and a front launcher are required, so the bubble is removed as soon
            // as another app comes to the front.
            if (isBubbleEnabled() && TaskUtil.isLauncherInFront(this)) {
                showBubble();
            } else {
                hideBubble();
            }
        } else if (ACTION_UPDATE_BUBBLE.equals(action)) {
            // Memory changes fast, junk slowly; a cleaner without junk data gets the full scan.
            if (getCleaner().getAppsWithCacheData() == null) {
                rescan(Cleaner.CleanBuilder.newClean().getRunningApps().getAppsWithCache().getAppsWithAdvancedCache());
            } else {
                rescan(Cleaner.CleanBuilder.newClean().getRunningApps());
            }
        } else if (ACTION_UPDATE_BUBBLE_FULL.equals(action)) {
            rescan(Cleaner.CleanBuilder.newClean().getRunningApps().getAppsWithCache().getAppsWithAdvancedCache());
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the overlay so the view does not stay attached to the window manager once the
        // service is gone.
        hideBubble();
        super.onDestroy();
    }

    private Cleaner getCleaner() {
        return KeeperApplication.get().getCleaner();
    }

    private void rescan(Cleaner.CleanBuilder builder) {
        // The listener rereads the setting when the scan ends, so switching the notification off
        // during a scan suppresses the update.
        builder.build().execute(getCleaner(), new Cleaner.BasicOperationListener() {
            @Override
            public void onOperationFinish(Cleaner.CleanOperation operation) {
                if (isNotificationEnabled()) {
                    showNotification(false);
                }
            }
        });
    }

    private void showNotification(boolean force) {
        Cleaner cleaner = getCleaner();
        perfNotificationManager.updateCleaner(cleaner);
        // The performance value is scaled by 100 and rounded, so 0.734 is shown as 73.
        perfNotificationManager.showNotification(this, Math.round(cleaner.getCurrentPerfomance() * 100), force);
    }

    /**
     * The same keys and defaults as the settings screen.
     */
    private boolean isNotificationEnabled() {
        return PrefUtil.getBoolean(this, Config.PREFERENCE_NAME, getString(R.string.key_show_in_status_bar), true);
    }

    private boolean isBubbleEnabled() {
        // The default is on only below Lollipop (API 21), matching the settings screen.
        return PrefUtil.getBoolean(this, Config.PREFERENCE_NAME, getString(R.string.key_show_in_launcher),
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
    }

    private void showBubble() {
        // This guard keeps repeated show actions from adding a second overlay.
        if (bubbleView != null) return;
        // 48 dp in pixels; at density 2.0 this is 96 px, and y puts the bubble 192 px below the
        // top edge.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        params.y = size * 2;
        ImageView bubble = new ImageView(this);
        bubble.setImageResource(R.drawable.ic_launcher);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWidgetActivity();
            }
        });
        windowManager.addView(bubble, params);
        // Stored only after addView returns, so if adding throws, the field stays null and later
        // shows retry.
        bubbleView = bubble;
    }

    private void hideBubble() {
        if (bubbleView != null) {
            windowManager.removeView(bubbleView);
            // Clearing the field lets a later showBubble add a fresh view.
            bubbleView = null;
        }
    }

    private void openWidgetActivity() {
        Intent intent = new Intent(this, WidgetActivity.class);
        intent.setAction("ACTION_BUBBLE_CLICK");
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WidgetActivity.EXTRA_KEY_PROGRESS, getCleaner());
        startActivity(intent);
    }
}
