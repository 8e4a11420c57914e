/*
 * Checks the storage notice of the hourly alarm. After a boot broadcast, the first firing must
 * post notification 9 with the junk size and the free share. A second firing, after the notices
 * are cleared, must post nothing. The expected 25% is 4 GB free of 16 GB, and 603 MB is the junk
 * expected on the emulated storage.
 */
package com.telsavan.droidbooster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telsavan.droidbooster.Alarms;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyAlarmServiceTest extends AppTest {

    /** J14: the hourly check rescans and tells of the junk on a fuller storage (4 GB of 16 GB free), once a day. */
    @Test
    public void hourlyCheckTellsOfJunkOncePerPeriod() throws Exception {
        Context context = Device.context();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.runUntil(null, 200);
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Alarms.fire(MyAlarmService.class, null);
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(9) != null;
            }
        }, 20000);
        Notification notice = shadowOf(nm).getNotification(9);
        assertEquals("603 MB of junk found, only 25% of storage is free.",
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clearing first means a null after the second firing shows there was no new post, rather
        // than the old one lingering.
        nm.cancelAll();
        Alarms.fire(MyAlarmService.class, null);
        Device.runUntil(null, 3000);
        assertNull(shadowOf(nm).getNotification(9));
    }
}
