/*
 * When a broadcast arrives, reschedules the notification alarm and bubble alarms if either stored
 * notification preference is on.
 */
package com.telsavan.droidbooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);

        // With no stored values, the widget flag defaults to true only below Lollipop, but the
        // RAM/junk flag defaults to true, so scheduling still happens by default.
        if (preferences.getBoolean(context.getString(R.string.notification_widget_enabled), Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) ||
                preferences.getBoolean(context.getString(R.string.notification_about_ram_junk_running_apps), true)) {
            AlarmFunctions.scheduleNotificationAlarm(context, Config.DELAY_BEFORE_FIRST_RUN, Config.PERIOD_FOR_SERVICE_RUN);
            AlarmFunctions.scheduleBubbleAlarm(context);
        }
    }
}
