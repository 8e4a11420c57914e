package com.telsavan.droidbooster;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The device's alarm manager as the tests see it: what is scheduled, and firing an alarm as the system does. */
public class Alarms {
    /** The intents of the scheduled alarms, as "Class action" (e.g. "BubbleManagerService ACTION_UPDATE_BUBBLE"). */
    public static List<String> scheduled() {
        List<String> names = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager().getScheduledAlarms()) {
            names.add(name(shadowOf(alarm.operation).getSavedIntent()));
        }
        return names;
    }

    /** Fires the scheduled alarm of that service and action as the system does: the service starts with the alarm's intent. */
    public static <T extends Service> T fire(Class<T> service, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : manager().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(service.getName()) && java.util.Objects.equals(action, intent.getAction())) {
                return Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError("no alarm " + service.getSimpleName() + " " + action + " in " + scheduled());
    }

    private static String name(Intent intent) {
        String cls = intent.getComponent().getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + " " + intent.getAction();
    }

    private static ShadowAlarmManager manager() {
        return shadowOf((AlarmManager) Device.context().getSystemService(Context.ALARM_SERVICE));
    }
}
