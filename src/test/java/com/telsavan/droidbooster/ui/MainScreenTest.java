package com.telsavan.droidbooster.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.view.BtnStopFix;
import com.telsavan.droidbooster.ui.view.CompleteView;
import com.telsavan.droidbooster.ui.view.MordaView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.Callable;

import host.DeviceActivityManager;
import host.DevicePackageManager;
import taltelio.ads.utils.PrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

    /** J1: the scan ring is drawn at the radius of its first measure, and the face's mouth keeps its share of the face when the view is wider. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanRingAndFaceAreDrawnToTheirSize() throws Exception {
        MainActivity activity = startMain();
        View ring = LayoutInflater.from(activity).inflate(R.layout.circle_anim_layout, null);
        ring.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 400, 400);
        Bitmap drawn = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(drawn));
        // Radius 200 - 103 = 97: the top line runs from 97 to 99.5 above the centre.
        assertNotEquals(0, drawn.getPixel(200, 102) >>> 24);
        assertEquals(0, drawn.getPixel(200, 302) >>> 24);

        MordaView face = (MordaView) activity.findViewById(R.id.mordaView);
        face.setProgress(50);
        // The 96 px face three times as wide: a flat mouth on row 76 from x 19 to 77 of the face.
        face.measure(View.MeasureSpec.makeMeasureSpec(288, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        face.layout(0, 0, 288, 96);
        drawn = Bitmap.createBitmap(288, 96, Bitmap.Config.ARGB_8888);
        face.draw(new Canvas(drawn));
        assertEquals(0, drawn.getPixel(3 * 48, 76) >>> 24);
        assertEquals(255, drawn.getPixel(3 * 82, 76) >>> 24);
    }

    /** J2: a state set while the Fix button's ring still shrinks keeps its own ring, and the result banner is built once. */
    @Test
    public void fixButtonKeepsALaterStatesRingAndResultBannerIsBuiltOnce() throws Exception {
        MainActivity activity = startMain();
        BtnStopFix button = (BtnStopFix) activity.findViewById(R.id.btnStopFix);
        ImageView ring = (ImageView) button.getChildAt(0);
        button.setBtnState(BtnStopFix.ButtonState.FIX);
        button.setBtnState(BtnStopFix.ButtonState.HIDE);
        Device.runUntil(null, 2500);
        assertEquals(0.7f, ring.getScaleX(), 0.01f);
        button.setBtnState(BtnStopFix.ButtonState.FIX);
        button.setBtnState(BtnStopFix.ButtonState.STOP);
        Device.runUntil(null, 2500);
        assertEquals(R.drawable.circle_progress_pause, shadowOf(ring.getDrawable()).getCreatedFromResId());

        button.setBtnState(BtnStopFix.ButtonState.FIX);
        Device.runUntil(null, 1500);
        tap(activity, R.id.btnStopFix);
        waitUntilShown(activity, R.id.informationViewWithButton);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.informationViewWithButton)).getChildCount());
    }

    /** Without a store app the rate-us button opens the store's web page in the browser. */
    @Test
    public void rateUsBannerOpensWebPageWithoutStore() throws Exception {
        PrefUtil.saveInt(Device.context(), "inform_banner", "last_state", CompleteView.State.RATE_US.ordinal());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(Device.context().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(Device.context().getPackageManager()).addIntentFilterForActivity(browser, web);
        MainActivity activity = startMain();
        tap(activity, R.id.btnStopFix);
        waitUntilShown(activity, R.id.informationViewWithButton);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(activity, R.id.button_action);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.telsavan.droidbooster", page.getDataString());
    }
}
