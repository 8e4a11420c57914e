package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import taltelio.ads.utils.PrefUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerNavigationTest extends AppTest {

    /**
     * J5: the menu button opens the drawer with its rows and Back closes it; Feedback sends an e-mail; Game Booster
     * opens its preview (free user), Back closes it, then a second Back is asked for and a double Back exits.
     */
    @Test
    public void drawerRowsOpenScreensAndBackCloses() throws Exception {
        MainActivity activity = startMain();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        openDrawer(activity);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        String rows = screen(activity);
        assertTrue(rows, rows.contains("Home | Uninstaller | Game Booster | Large & Old Files | Turn off ads | Settings | Feedback"));
        assertTrue(rows, rows.contains("App Locker | Lock your private apps | INSTALL"));
        activity.onBackPressed();
        Device.runFrames(activity, 10);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        openDrawer(activity);
        tapDrawerRow(activity, 7);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        openDrawer(activity);
        tapDrawerRow(activity, 10);
        assertTrue(screen(activity), screen(activity).contains("Game Booster | Free memory before you play"));
        activity.onBackPressed();
        Device.runUntil(null, 500);
        assertFalse(screen(activity), screen(activity).contains("Free memory before you play"));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Five days after the first start with a sister app not installed: the menu button carries the bubble and the family rows say why. */
    @Test
    public void burgerBubbleForSisterAppNotInstalled() throws Exception {
        PrefUtil.saveLong(Device.context(), Config.PREFERENCE_NAME, "PREF_KEY_TIME_BURGER_LAST_SHOWN",
                System.currentTimeMillis() - 6L * 24 * 60 * 60 * 1000);
        MainActivity activity = startMain();
        openDrawer(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.START));
        String rows = screen(activity);
        assertTrue(rows, rows.contains("App Locker | Protect your private apps from prying eyes | INSTALL"));
    }
}
