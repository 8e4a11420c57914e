package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.os.Environment;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.view.CompleteView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import host.DeviceActivityManager;
import host.DevicePackageManager;
import taltelio.ads.utils.PrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** A cache size the device never reports does not stall the scan: after a short wait the other caches show. */
    @Test
    public void scanEndsWhenACacheSizeNeverComes() throws Exception {
        DevicePackageManager.unanswered.add("com.example.mail");
        final MainActivity activity = startMain();
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getCleaner().getAppsWithCacheData() != null;
            }
        }, 30000);
        Device.runUntil(null, 6000);
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Junk | 503 | MB"));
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

    /** The result banner rotates: on its rate-us turn its button opens the store page, and rate us is not offered again. */
    @Test
    public void rateUsBannerOpensStorePageOnce() throws Exception {
        PrefUtil.saveInt(Device.context(), "inform_banner", "last_state", CompleteView.State.RATE_US.ordinal());
        MainActivity activity = startMain();
        tap(activity, R.id.btnStopFix);
        waitUntilShown(activity, R.id.informationViewWithButton);
        assertTrue(screen(activity), screen(activity).contains("Do you like our app?"));
        tap(activity, R.id.button_action);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.telsavan.droidbooster", store.getDataString());
        assertTrue(PrefUtil.getBoolean(activity, "inform_banner", "rate_us", false));
    }
}
