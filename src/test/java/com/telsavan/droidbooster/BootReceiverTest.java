package com.telsavan.droidbooster;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BootReceiverTest extends AppTest {

    /** J15: after boot the alarms come back while a settings switch is on, and stay off when both are off. */
    @Test
    public void bootSchedulesTheAlarmsWhileASwitchIsOn() throws Exception {
        Context context = Device.context();
        // Both switches off, as the settings screen stores them.
        context.getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(context.getString(R.string.key_show_in_launcher), false)
                .putBoolean(context.getString(R.string.key_show_in_status_bar), false).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.runUntil(null, 200);
        assertFalse(Alarms.scheduled().toString(), Alarms.scheduled().contains("MyAlarmService null"));

        context.getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(context.getString(R.string.key_show_in_launcher), true).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.runUntil(null, 200);
        assertTrue(Alarms.scheduled().toString(), Alarms.scheduled().containsAll(Arrays.asList("MyAlarmService null",
                "BubbleManagerService ACTION_UPDATE_BUBBLE_FULL", "BubbleManagerService ACTION_UPDATE_BUBBLE",
                "BubbleManagerService ACTION_CHECK_LAUNCHER_BUBBLE")));
        assertEquals(5, Alarms.scheduled().size()); // with the tracker's own alarm
    }
}
