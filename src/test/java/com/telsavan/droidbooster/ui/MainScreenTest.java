package com.telsavan.droidbooster.ui;

import android.os.Environment;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;

import org.junit.Test;

import java.io.File;

import host.DeviceActivityManager;
import host.DevicePackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    /** J1: the scan finds 600 MB of caches, 3 MB of junk and 900 MB of running apps. */
    @Test
    public void scanShowsPerformanceJunkAndMemory() throws Exception {
        MainActivity activity = startMain();
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Junk | 603 | MB"));
        assertTrue(screen, screen.contains("Memory | 900 | MB"));
        assertTrue(screen, screen.contains("Performance | 82 | %"));
    }

    /** J2: Fix kills the apps, clears the caches, deletes the checked junk and shows the result. */
    @Test
    public void fixCleansAndShowsResult() throws Exception {
        final MainActivity activity = startMain();
        long savedBefore = KeeperApplication.get().getSavedJunkSize();
        tap(activity, R.id.btnStopFix);
        waitUntilShown(activity, R.id.informationViewWithButton);
        assertEquals(3, DeviceActivityManager.killed.size());
        assertEquals(0L, (long) DevicePackageManager.cacheSizes.get("com.example.music"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), Device.JUNK_FOLDER).exists());
        assertTrue(screen(activity), activity.findViewById(R.id.informationViewWithButton).isShown());
        assertTrue(KeeperApplication.get().getSavedJunkSize() >= savedBefore + 603L * 1024 * 1024);
    }
}
