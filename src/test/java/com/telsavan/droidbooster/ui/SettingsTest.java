/*
 * Robolectric tests of the settings screen. The first test reaches it through the main screen's
 * drawer, clicks list rows 0, 1 and 2, and checks which service actions and alarms each click
 * leaves behind. The second test makes the user pro, rotates the screen, switches the theme and
 * checks the result code handed back. `services()` drains Robolectric's queue of started services,
 * so each check sees only the actions started since the previous call.
 */
package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.preference.Preference;
import android.widget.ListView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.Alarms;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.service.BubbleManagerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /** J9: drawer row 6 opens the settings; the switches start and stop the bubble service and its alarms; no theme for free users. */
    @Test
    public void drawerOpensSettingsWhoseSwitchesDriveTheBubbleService() throws Exception {
        MainActivity main = startMain();
        // The drawer row tagged 6 is the settings row; its click only queues an activity start,
        // which Robolectric does not carry out.
        main.findViewById(R.id.navDrawerRootContainer).findViewWithTag(6).performClick();
        Intent started;
        // Skips any other activities the main screen queued before the settings start, until the
        // intent naming `SettingsActivity` comes up.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(SettingsActivity.class.getName()));
        // The settings screen is built by hand from the captured intent, so it receives the same
        // extras the main screen sent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        Device.runUntil(null, 500);
        assertTrue(screen(settings), screen(settings).contains("Show in launcher"));
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Discards the services started while the app and settings came up, so the next check sees
        // only what the first click caused.
        services();

        // Turning the launcher switch on must start exactly one service action and schedule all
        // three bubble alarms.
        shadowOf(list).performItemClick(0); // launcher on
        assertEquals(Arrays.asList(BubbleManagerService.ACTION_SHOW_BUBBLE), services());
        assertTrue(Alarms.scheduled().toString(), Alarms.scheduled().containsAll(Arrays.asList(
                "BubbleManagerService ACTION_UPDATE_BUBBLE_FULL", "BubbleManagerService ACTION_UPDATE_BUBBLE",
                "BubbleManagerService ACTION_CHECK_LAUNCHER_BUBBLE")));
        // The status bar is switched off before the launcher, so the launcher click below leaves
        // both switches off.
        shadowOf(list).performItemClick(1); // status bar off
        assertEquals(Arrays.asList(BubbleManagerService.ACTION_HIDE_NOTIFICATION), services());
        // Switching the launcher off hides the bubble and drops its launcher check alarm.
        shadowOf(list).performItemClick(0); // launcher off
        assertEquals(Arrays.asList(BubbleManagerService.ACTION_HIDE_BUBBLE), services());
        assertFalse(Alarms.scheduled().contains("BubbleManagerService ACTION_CHECK_LAUNCHER_BUBBLE"));
        // Both switches off: the update alarms go too.
        assertFalse(Alarms.scheduled().toString(), Alarms.scheduled().toString().contains("BubbleManagerService"));

        // Row 2 is the theme preference; for a free user it is disabled, and a click must leave
        // its stored value at the false default.
        Preference theme = (Preference) list.getAdapter().getItem(2);
        assertFalse(theme.isEnabled());
        shadowOf(list).performItemClick(2);
        assertFalse(theme.getSharedPreferences().getBoolean(theme.getKey(), false));
    }

    /** A pro user rotates the screen, switches the theme and goes back: the caller is told the theme changed. */
    @Test
    public void themeChangeAfterRotationIsReported() throws Exception {
        // Both the owned purchase and the pro flag are set before the settings screen is built, so
        // the theme row is enabled for this user.
        BillingProcessor.completePurchaseForTest("droid_booster_vip");
        KeeperApplication.get().setIsProVersion(true);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // `recreate()` stands in for a rotation; `controller.get()` afterwards returns the new
        // instance, which is the one whose result is checked.
        controller.recreate();
        SettingsActivity settings = controller.get();
        shadowOf((ListView) settings.findViewById(android.R.id.list)).performItemClick(2);
        settings.onBackPressed();
        // The result code is read from the recreated instance, so the theme change must still be
        // reported after the rotation.
        assertEquals(2554, shadowOf(settings).getResultCode());
    }

    /** The actions the app's services were started with since the last call. */
    private static List<String> services() {
        // Each call to `getNextStartedService` removes one intent, and the loop stops on null, so
        // the queue is empty when this returns.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<String> actions = new ArrayList<>();
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
