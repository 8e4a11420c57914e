/*
 * Opens the memory details from the main screen's memory button and checks the listed apps with
 * their memory use. The test then presses the kill button on the second row. It waits until the
 * list shrinks to two rows and then for the totals to update, before asserting which package was
 * killed and what the screen shows.
 */
package com.telsavan.droidbooster.ui.ram;

import android.view.View;
import android.widget.AbsListView;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.MainActivity;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.Callable;

import host.DeviceActivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MemoryDetailsTest extends AppTest {

    /** J4: a row's button kills that app; the row leaves and the memory figure drops. */
    @Test
    public void rowButtonKillsThatApp() throws Exception {
        final MainActivity activity = startMain();
        tap(activity, R.id.btnProgressMemory);
        Device.runUntil(null, 3000);
        String screen = screen(activity);
        // The total is the sum of the rows: 150 + 300 + 450 = 900 MB.
        assertTrue(screen, screen.contains("Memory | 900 | MB | App 1 | 150 MB | App 2 | 300 MB | App 3 | 450 MB"));

        final AbsListView list = (AbsListView) activity.findViewById(android.R.id.list);
        // Child 1 is the second visible row, App 2, which is reported as the maps package below.
        View row = list.getChildAt(1);
        row.findViewById(R.id.clear_ram_app_button).performClick();
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        }, 20000);
        // The row can leave before the total is redrawn, so a further 2 seconds run before the
        // screen text is read.
        Device.runUntil(null, 2000);
        assertEquals(Collections.singletonList("com.example.maps"), DeviceActivityManager.killed);
        screen = screen(activity);
        assertFalse(screen, screen.contains("App 2"));
        // Killing App 2 lowers the total by its share: 900 − 300 = 600 MB.
        assertTrue(screen, screen.contains("Memory | 600 | MB | App 1 | 150 MB | App 3 | 450 MB"));
    }
}
