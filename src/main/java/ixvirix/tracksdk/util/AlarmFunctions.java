package ixvirix.tracksdk.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ixvirix.tracksdk.MyAlarmService;

public class AlarmFunctions {

    /**
     * Starts the tracker's MyAlarmService with ACTION_TRACK_APPLICATION_STILL_ON_DEVICE after
     * firstStartAfter ms and then every period ms. A new call replaces the earlier alarm.
     */
    public static void scheduleNotificationAlarm(Context context, long firstStartAfter, long period) {
        Intent intent = new Intent(context, MyAlarmService.class);
        intent.setAction(MyAlarmService.ACTION_TRACK_APPLICATION_STILL_ON_DEVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + firstStartAfter, period, pendingIntent);
    }
}
