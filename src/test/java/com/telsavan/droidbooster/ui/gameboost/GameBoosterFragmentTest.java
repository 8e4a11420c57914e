/*
 * Checks the game booster screen for a pro user. The test installs a launchable package that
 * appears on the bundled game list, opens drawer row 10, and compares the texts of the GAMES page
 * and the ALL APPS page. It then taps the game row and waits, in simulated time, until an activity
 * start is queued. At that point it asserts that the running apps were killed, that a sample app's
 * cache was cleared, and that the game was launched through its launcher intent.
 */
package com.telsavan.droidbooster.ui.gameboost;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import host.DeviceActivityManager;
import host.DevicePackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GameBoosterFragmentTest extends AppTest {

    /**
     * J8: a pro user's drawer row 10 lists the installed game of the bundled list under GAMES and the user
     * apps under ALL APPS; a tap on the game shows the row's progress wheel, kills the running apps, clears
     * the caches and then launches the game.
     */
    @Test
    public void tapOnAGameCleansAndLaunchesIt() throws Exception {
        // A launcher entry is needed both for the game to be listed and for the final launch
        // intent to resolve to it.
        Device.installWithLauncher("com.king.candycrushsaga", "Candy Crush");
        MainActivity activity = startMain();
        BillingProcessor.completePurchaseForTest("droid_booster_vip");
        // What the purchase flow ends with (KeeperBaseActivity.saveProVersionFeature), without its restart.
        KeeperApplication.get().setIsProVersion(true);
        // Setting the pro flag before tapping the tag-10 drawer row lets the screen open without
        // the purchase flow's restart.
        activity.getWindow().getDecorView().findViewWithTag(10).performClick();
        Device.runUntil(null, 500);
        assertEquals("Candy Crush | ", texts(page(activity, 0)));
        // ALL APPS holds the three sample user apps plus the game, while GAMES holds the game
        // alone.
        assertEquals("App 1 | App 2 | App 3 | Candy Crush | ", texts(page(activity, 1)));

        final ShadowActivity shadow = shadowOf(activity);
        // Clears the activity starts already queued, so the wait below fires only on the launch
        // caused by the tap.
        while (shadow.getNextStartedActivity() != null) {
        }
        ListView games = (ListView) page(activity, 0).getChildAt(0);
        View row = games.getChildAt(0);
        games.performItemClick(row, 0, 0);
        // The progress wheel is checked at once, before any looper run, so it must show at the
        // moment of the click rather than after the cleanup.
        assertTrue(row.findViewById(R.id.progress_wheel).isShown());
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses peek, not get, so the launch intent stays queued for the assertions below.
                return shadow.peekNextStartedActivity() != null;
            }
        }, 20000);
        assertEquals(3, DeviceActivityManager.killed.size());
        assertEquals(0L, (long) DevicePackageManager.cacheSizes.get("com.example.music"));
        Intent launch = shadow.getNextStartedActivity();
        assertEquals("com.king.candycrushsaga", launch.getComponent().getPackageName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Finds a pager page by its left edge divided by the pager width, not by child order; position
     * 1 is the page whose left edge equals one width.
     */
    private static ViewGroup page(MainActivity activity, int position) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() / pager.getWidth() == position) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        Device.texts(view, out);
        return out.toString();
    }
}
