package com.telsavan.droidbooster.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.PromoProTRT3Activity.TRTFixUtils;
import com.telsavan.droidbooster.ui.remote.RemoteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import taltelio.ads.utils.PrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the paywall of the user's TRT, buying through billing, pro turned on and, for fix packs, counted down. */
public class GoProTest extends AppTest {
    /** Exit statuses the app asked for: its restart ends the process, which the test's JVM must survive. */
    private final List<Integer> exits = new ArrayList<>();

    @Before
    public void refuseExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused on the host");
            }
        });
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /** The first billing check gives TRT1: its paywall shows the store's price, leaves pro off unpaid; a purchase restarts the app into pro and shows the activation screen. */
    @Test
    public void paywallAndPurchaseTurnProOn() throws Exception {
        MainActivity main = startMain();
        BillingProcessor.setListingDetailsForTest(main, "droid_booster_vip", 2.99, "USD");
        PromoProTRT1Activity paywall = openPaywall(main, PromoProTRT1Activity.class);
        assertTrue(screen(paywall), screen(paywall).contains("One payment, PRO forever | Buy now"));
        tap(paywall, R.id.buy_pro_version_button);
        assertEquals(Arrays.asList("droid_booster_vip"), BillingProcessor.flowsStartedForTest());
        assertFalse(paywall.isFinishing());
        assertFalse(KeeperApplication.get().isProVersion());

        BillingProcessor.completePurchaseForTest("droid_booster_vip");
        assertTrue(paywall.isFinishing());
        Intent back = shadowOf(paywall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        mainController.newIntent(back).restart().resume();
        Device.runUntil(null, 1000);
        assertRestarted();
        assertTrue(KeeperApplication.get().isProVersion());
        assertTrue(screen(main), screen(main).contains("PRO version activated"));
    }

    /** TRT3 in the US: a bought pack gives its fixes and pro, the activation is remote assistance, and a fix uses one. */
    @Test
    @org.robolectric.annotation.Config(application = Trt3Install.class)
    public void fixPackCountsDown() throws Exception {
        MainActivity main = startMain();
        PromoProTRT3Activity paywall = openPaywall(main, PromoProTRT3Activity.class);
        assertTrue(screen(paywall), screen(paywall).contains("First aid | A few fixes to get you going"));
        tap(paywall, R.id.radio1);
        tap(paywall, R.id.start_button);
        assertEquals(Arrays.asList("first_aid_unmanaged"), BillingProcessor.flowsStartedForTest());

        BillingProcessor.completePurchaseForTest("first_aid_unmanaged");
        assertTrue(paywall.isFinishing());
        assertEquals(5, TRTFixUtils.getCount());
        mainController.restart().resume();
        Device.runUntil(null, 1000);
        assertRestarted();
        assertTrue(KeeperApplication.get().isProVersion());
        Intent activation = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), activation.getComponent().getClassName());
        assertTrue(activation.getBooleanExtra("EXTRA_KEY_TRT_3_USA", false));

        tap(main, R.id.btnStopFix);
        assertEquals(4, TRTFixUtils.getCount());
        assertTrue(KeeperApplication.get().isProVersion());
    }

    /** TRT3 with one fix left: the fix uses it and pro drops. */
    @Test
    @org.robolectric.annotation.Config(application = Trt3ProWithOneFix.class)
    public void lastFixDropsPro() throws Exception {
        MainActivity main = startMain();
        assertTrue(KeeperApplication.get().isProVersion());
        assertTrue(screen(main), screen(main).contains("FIX\n | 1 | "));
        tap(main, R.id.btnStopFix);
        assertEquals(0, TRTFixUtils.getCount());
        assertFalse(KeeperApplication.get().isProVersion());
    }

    /** TRT2 lists the monthly subscription first: each radio must still buy the plan its label names. */
    @Test
    @org.robolectric.annotation.Config(application = Trt2Install.class)
    public void subscriptionRadiosBuyTheirPlans() throws Exception {
        MainActivity main = startMain();
        PromoProTRT2Activity paywall = openPaywall(main, PromoProTRT2Activity.class);
        assertTrue(screen(paywall), screen(paywall).contains("Yearly subscription | Monthly subscription | Activate"));
        tap(paywall, R.id.yearly_subscription_state_radiobutton);
        tap(paywall, R.id.activate_yearly_button);
        tap(paywall, R.id.monthly_subscription_state_radiobutton);
        tap(paywall, R.id.activate_yearly_button);
        assertEquals(Arrays.asList("sub_12_month_for_4.95", "sub_1_month_for_9.95"), BillingProcessor.flowsStartedForTest());
    }

    /** Drawer game booster (pro) shows the free preview; its button opens the TRT's paywall, which covers the main screen. */
    private <T extends Activity> T openPaywall(MainActivity main, Class<T> paywall) throws Exception {
        main.getWindow().getDecorView().findViewWithTag(10).performClick();
        Device.runUntil(null, 500);
        tap(main, R.id.btn_learn_more);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(paywall.getName(), intent.getComponent().getClassName());
        mainController.pause().stop();
        T activity = Robolectric.buildActivity(paywall, intent).setup().get();
        Device.runUntil(null, 1500);
        return activity;
    }

    /** The app ended its process after setting an alarm that starts the launcher again. */
    private void assertRestarted() {
        assertEquals(Arrays.asList(0), exits);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Device.context().getSystemService(Context.ALARM_SERVICE));
        boolean launcher = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = alarm.operation == null ? new Intent() : shadowOf(alarm.operation).getSavedIntent();
            launcher |= intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(launcher);
    }

    /** Stores the TRT as TRTStrategy stores its choice (an index into its list), before the app starts. */
    static void storeTrt(Application app, int index) {
        PrefUtil.saveBoolean(app, "trt_pref_table", "TRT_NEED_FULL_CHECK_KEY", false);
        PrefUtil.saveInt(app, "trt_pref_table", "current_trt_key", index);
    }

    /** An install that was given TRT2 (subscriptions). */
    public static class Trt2Install extends KeeperApplication {
        @Override
        public void onCreate() {
            storeTrt(this, 1);
            super.onCreate();
        }
    }

    /** An install that was given TRT3 (fix packs). */
    public static class Trt3Install extends KeeperApplication {
        @Override
        public void onCreate() {
            storeTrt(this, 2);
            super.onCreate();
        }
    }

    /** A TRT3 install whose bought pack has one fix left. */
    public static class Trt3ProWithOneFix extends KeeperApplication {
        @Override
        public void onCreate() {
            storeTrt(this, 2);
            PrefUtil.saveBoolean(this, Config.PREFERENCE_NAME, getString(R.string.prefs_pro_version_cut_ads), true);
            PrefUtil.saveInt(this, Config.PREFERENCE_NAME, getString(R.string.key_trt_fixes_count), 1);
            super.onCreate();
        }
    }
}
