/*
 * Schedules and cancels inexact repeating wall-clock wakeup alarms that start MyAlarmService or
 * BubbleManagerService. Every PendingIntent here uses request code 0 and the same service class,
 * so the bubble alarms are told apart only by the Intent action. Scheduling an action again
 * therefore replaces its earlier alarm, and cancelling works by rebuilding an Intent with the same
 * action.
 */
package com.telsavan.droidbooster;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telsavan.droidbooster.service.BubbleManagerService;
import com.telsavan.droidbooster.service.MyAlarmService;

import java.util.Calendar;

public class AlarmFunctions {
    public static void scheduleNotificationAlarm(Context context, long firstStartAfter, long period) {
        Intent alarmIntent = new Intent(context, MyAlarmService.class);
        PendingIntent pendingIntentAlarmService = PendingIntent.getService(context, 0, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The cast applies before the division, so the millisecond delay becomes whole seconds
        // with any remainder dropped: 3,600,000 ms adds 3600 seconds, and 1500 ms adds only 1
        // second.
        calendar.add(Calendar.SECOND, (int) firstStartAfter / 1000);

        // Inexact repeating lets the system batch deliveries, so runs may drift from the exact
        // period, which is given in milliseconds.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), period, pendingIntentAlarmService);
    }

    public static void scheduleBubbleAlarm(Context context) {
        // Three alarms run side by side: a full update every PERIOD_FOR_SERVICE_RUN (one hour), a
        // lighter update every 20 seconds, and a launcher check every second.
        scheduleBubble(context, Config.PERIOD_FOR_SERVICE_RUN, Config.PERIOD_FOR_SERVICE_RUN, BubbleManagerService.ACTION_UPDATE_BUBBLE_FULL);
        scheduleBubble(context, 20000L, 20000L, BubbleManagerService.ACTION_UPDATE_BUBBLE);
        scheduleBubble(context, 1000L, 1000L, BubbleManagerService.ACTION_CHECK_LAUNCHER_BUBBLE);
    }

    public static void scheduleNotificationWidgetAlarm(Context context) {
        // Unlike scheduleBubbleAlarm, the full update fires after about 1 second instead of an
        // hour, and no launcher-check alarm is set.
        scheduleBubble(context, 1000, Config.PERIOD_FOR_SERVICE_RUN, BubbleManagerService.ACTION_UPDATE_BUBBLE_FULL);
        scheduleBubble(context, 20000L, 20000L, BubbleManagerService.ACTION_UPDATE_BUBBLE);
    }

    private static void scheduleBubble(Context context, long firstStartAfter, long period, String action) {
        Intent bubbleIntent = new Intent(context, BubbleManagerService.class);
        bubbleIntent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the same action, so
        // rescheduling replaces that action's alarm rather than adding a second one.
        PendingIntent pendingIntentBubbleService = PendingIntent.getService(context, 0, bubbleIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, (int) firstStartAfter / 1000);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), period, pendingIntentBubbleService);
    }

    public static void cancelBubble(Context context) {
        cancelBubbleInternal(context, BubbleManagerService.ACTION_UPDATE_BUBBLE_FULL);
        cancelBubbleInternal(context, BubbleManagerService.ACTION_UPDATE_BUBBLE);
        cancelBubbleInternal(context, BubbleManagerService.ACTION_CHECK_LAUNCHER_BUBBLE);
    }

    public static void cancelBubbleLauncher(Context context) {
        cancelBubbleInternal(context, BubbleManagerService.ACTION_CHECK_LAUNCHER_BUBBLE);
    }

    private static void cancelBubbleInternal(Context context, String action) {
        Intent bubbleIntent = new Intent(context, BubbleManagerService.class);
        bubbleIntent.setAction(action);
        // The cancel call matches the alarm by an equal Intent, meaning the same service class and
        // action, so only that action's alarm is removed.
        PendingIntent pendingIntentBubbleService = PendingIntent.getService(context, 0, bubbleIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntentBubbleService);
    }
}
