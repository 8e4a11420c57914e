/*
 * Robolectric tests of the quick-fix screen `WidgetActivity`, reached from the notification's
 * Boost button, from a bubble click, or with a forced fix. They check four things: that it closes
 * the main screen, kills apps, clears caches, deletes junk and raises the performance figure; that
 * ADVANCED leads back to the main screen; how banners and the interstitial rotate for free users
 * and stay off for pro users; and that the offer countdown stops with the screen.
 * `waitUntilAdvanced` polls the fix button's state, `parcelled` copies an intent through a
 * `Parcel`, and `performance` reads the percentage out of the screen text.
 */
package com.telsavan.droidbooster.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.service.BubbleManagerService;
import com.telsavan.droidbooster.ui.view.BtnStopFixWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.DeviceActivityManager;
import host.DevicePackageManager;
import taltelio.ads.utils.PrefUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetActivityTest extends AppTest {

    /** J12: the notification's Boost opens the quick-fix screen, which closes the main screen and fixes; ADVANCED opens the main screen. */
    @Test
    public void notificationBoostFixesThenAdvancedOpensMain() throws Exception {
        // The main screen runs first so the test can check that opening the quick-fix screen
        // finishes it.
        MainActivity main = startMain();
        // Starting the service with the show-notification action builds the notification; only
        // then does the `FLAG_NO_CREATE` lookup below find the registered Boost `PendingIntent`
        // instead of null.
        Robolectric.buildService(BubbleManagerService.class,
                new Intent(BubbleManagerService.ACTION_SHOW_NOTIFICATION)).create().startCommand(0, 1);
        // The Boost button's PendingIntent (request code 10) as the system holds it; the system hands its intent over parcelled.
        PendingIntent boost = PendingIntent.getActivity(Device.context(), 10, new Intent(Device.context(), WidgetActivity.class)
                .setAction("ACTION_NOTIFICATION_CLICK"), PendingIntent.FLAG_NO_CREATE);
        // The activity gets a copy of the intent read back from a parcel, so its extras go through
        // the same unmarshalling they would on a device.
        final WidgetActivity widget = Robolectric.buildActivity(WidgetActivity.class,
                parcelled(shadowOf(boost).getSavedIntent())).setup().get();
        assertTrue(main.isFinishing());

        // The same 3 kills, zeroed music cache and deleted junk folder that the main screen's Fix
        // produces must follow from the quick fix.
        waitUntilAdvanced(widget);
        assertEquals(3, DeviceActivityManager.killed.size());
        assertEquals(0L, (long) DevicePackageManager.cacheSizes.get("com.example.music"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), Device.JUNK_FOLDER).exists());
        // An extra 3500 ms lets the performance figure settle before it is compared with the 82 %
        // the scan shows before any fix.
        Device.runUntil(null, 3500);
        assertTrue(screen(widget), performance(widget) > 82);

        // Tapping the button once it reads ADVANCED starts `MainActivity` and finishes the
        // quick-fix screen.
        tap(widget, R.id.btn_fix);
        Intent next = shadowOf(widget).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(widget.isFinishing());
    }

    /** J19 (free): each banner tries its turn's network and on no fill the other once; the interstitial alternates and counts; the game pad falls back to a toast. */
    @Test
    public void freeUserAdsFallBackAsTheCodeSays() throws Exception {
        final MainActivity main = startMain();
        // A free user's main screen opens on Facebook's banner turn.
        assertTrue(((ViewGroup) main.findViewById(R.id.advContainer)).getChildAt(0) instanceof com.facebook.ads.AdView);
        // The Fix leads to the interstitial's turn; the two checks below confirm that the turn
        // flag flipped and the shown-counter went from 0 to 1.
        tap(main, R.id.btnStopFix);
        waitUntilShown(main, R.id.informationViewWithButton);
        // AdMob's interstitial turn had nothing loaded: Facebook is next, and the count moved on.
        assertFalse(PrefUtil.getBoolean(main, Config.PREFERENCE_NAME, main.getString(R.string.prefs_mob_ad_interstitial_show), true));
        assertEquals(1, PrefUtil.getInt(main, main.getString(R.string.prefs_interstitial), main.getString(R.string.prefs_interstitial_counter), 0));

        // The bubble intent carries the app's cleaner as the progress extra, as a bubble click
        // would.
        Intent bubble = new Intent(Device.context(), WidgetActivity.class).setAction("ACTION_BUBBLE_CLICK")
                .putExtra(WidgetActivity.EXTRA_KEY_PROGRESS, KeeperApplication.get().getCleaner());
        final WidgetActivity widget = Robolectric.buildActivity(WidgetActivity.class, bubble).setup().get();
        Device.runUntil(null, 1000);
        final ViewGroup banner = (ViewGroup) widget.findViewById(R.id.adsContainer);
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);
        // With no game ad loaded, the game pad button falls back to the no-ads toast.
        tap(widget, R.id.btn_game_pad);
        assertEquals(widget.getString(R.string.no_ads), ShadowToast.getTextOfLatestToast());
        // After the fix it is Facebook's banner turn, and AdMob fills in.
        tap(widget, R.id.btn_fix);
        // Polls for up to 30000 ms until AdMob's view has replaced Facebook's in the banner
        // container.
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView;
            }
        }, 30000);
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    /** A pro user (a purchase owned at the first billing check) gets no banner after a quick fix. */
    @Test
    public void proUserGetsNoBannerAfterQuickFix() throws Exception {
        Intent boost = new Intent(Device.context(), WidgetActivity.class).setAction("ACTION_NOTIFICATION_CLICK")
                .putExtra("EXTRA_KEY_FORCE_FIX", true);
        // This activity is only created, which is enough to start the first billing check; the
        // purchase is then completed, and 300 ms later the app must be pro.
        Robolectric.buildActivity(WidgetActivity.class, new Intent(Device.context(), WidgetActivity.class)
                .setAction("ACTION_BUBBLE_CLICK")).create();
        BillingProcessor.completePurchaseForTest("droid_booster_vip");
        Device.runUntil(null, 300);
        assertTrue(KeeperApplication.get().isProVersion());

        // The forced-fix intent is used only now, so this quick-fix screen is built after pro was
        // turned on.
        WidgetActivity widget = Robolectric.buildActivity(WidgetActivity.class, boost).setup().get();
        waitUntilAdvanced(widget);
        Device.runUntil(null, 500);
        // Once the fix has ended and 500 ms more have run, the banner container must still hold no
        // views.
        assertEquals(0, ((ViewGroup) widget.findViewById(R.id.adsContainer)).getChildCount());
    }

    /** The offer countdown, resumed on each return to the quick-fix screen, stops ticking when the screen closes. */
    @Test
    public void offerCountdownStopsWithTheScreen() throws Exception {
        // The offer's stored time is set one hour back before the screen opens.
        PrefUtil.saveLong(Device.context(), Config.PREFERENCE_NAME, Device.context().getString(R.string.offer_duration_key),
                System.currentTimeMillis() - 60 * 60 * 1000L);
        ActivityController<WidgetActivity> controller = Robolectric.buildActivity(WidgetActivity.class,
                new Intent(Device.context(), WidgetActivity.class).setAction("ACTION_BUBBLE_CLICK")).setup();
        Device.runUntil(null, 1500);
        // A pause and resume exercises the countdown restarting on each return to the screen.
        controller.pause().resume();
        Device.runUntil(null, 1500);
        controller.pause().stop().destroy();
        TextView timer = (TextView) controller.get().findViewById(R.id.tv_offer_timer);
        String shown = timer.getText().toString();
        // A non-empty text shows the countdown had drawn something, so the equality check below
        // cannot pass on a timer that never ran.
        assertFalse(shown.isEmpty());
        // After the screen is destroyed, 2500 ms of running must leave the timer text unchanged.
        Device.runUntil(null, 2500);
        assertEquals(shown, timer.getText().toString());
    }

    /** Runs the app until the quick fix has ended and its button offers ADVANCED. */
    private static void waitUntilAdvanced(WidgetActivity widget) throws Exception {
        // The button is looked up once, and its state is polled for up to 30000 ms.
        final BtnStopFixWidget button = (BtnStopFixWidget) widget.findViewById(R.id.btn_fix);
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.getButtonState() == BtnStopFixWidget.ButtonState.ADVANCED;
            }
        }, 30000);
    }

    /**
     * Writes the intent into a `Parcel` and reads a new `Intent` back, then recycles the parcel.
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read must start from position 0, where the write began, or `createFromParcel` would
        // read past the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The app's class loader lets the copy's `Parcelable` extras, such as the cleaner, be
        // unmarshalled when the activity reads them.
        copy.setExtrasClassLoader(WidgetActivity.class.getClassLoader());
        return copy;
    }

    private static int performance(WidgetActivity widget) {
        // The pattern matches the text form of the screen; for example, "Performance | 91 | %"
        // yields 91, and a missing match fails with the whole screen text as the message.
        Matcher m = Pattern.compile("Performance \\| (\\d+) \\| %").matcher(screen(widget));
        assertTrue(screen(widget), m.find());
        return Integer.parseInt(m.group(1));
    }
}
