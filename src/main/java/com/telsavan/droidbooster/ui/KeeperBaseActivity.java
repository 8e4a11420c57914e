/*
 * Base activity for the app's screens, tying together in-app billing, the trial-offer ("TRT") fix
 * counter, the saved pro-version flags, SIP registration polling and navigation to the promo and
 * remote-assistance screens. Subclasses call initBillingProcessor; once billing is ready, the
 * shared handler loads owned purchases, consumes unmanaged products when no fixes remain, runs the
 * strategy's first-time check and refreshes the UI through the initUIForTrt3 hook, which onResume
 * also calls. Pro status lives in the KeeperApplication singleton and is mirrored into shared
 * preferences by saveProVersionFeature. onDestroy cancels pending SIP polls and releases the
 * billing processor and the connection detector.
 */
package com.telsavan.droidbooster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;
import com.telsavan.droidbooster.trt.BaseBillingHandler;
import com.telsavan.droidbooster.trt.TRT;
import com.telsavan.droidbooster.trt.TRTStrategy;
import com.telsavan.droidbooster.ui.PromoProTRT3Activity.TRTFixUtils;
import com.telsavan.droidbooster.ui.remote.RemoteActivity;
import com.telsavan.droidbooster.utils.network.InternetConnectionDetector;

import taltelio.ads.utils.CommonUtils;
import taltelio.ads.utils.PrefUtil;

import java.text.DecimalFormat;

public abstract class KeeperBaseActivity extends AppCompatActivity {
    /**
     * Pads to at least two digits, e.g. 5 becomes "05".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("00");
    protected BillingProcessor bp;
    protected InternetConnectionDetector connectionDetector;

    /**
     * Shared billing callback, handed to the BillingProcessor in initBillingProcessor.
     */
    private BillingProcessor.IBillingHandler billingHandler = new BaseBillingHandler() {
        @Override
        public void onBillingInitialized() {
            super.onBillingInitialized();
            bp.loadOwnedPurchasesFromGoogle();
            // With no fixes left, every unmanaged product is consumed so Google Play lets it be
            // bought again.
            if (TRTFixUtils.getCount() <= 0) {
                consumeAllUnManagedIds();
            }
            TRTStrategy trtStrategy = KeeperApplication.get().getTrtStrategy();
            if (trtStrategy.needCheckFirstTime()) {
                trtStrategy.checkBillingProcessorFirstTime(bp);
            }
            // The TRT3 UI only applies when the active TRT is of type UNMANAGED.
            if (isTRT3()) {
                initUIForTrt3(getBp());
            }
        }
    };
    private EventSender.Screens currentScreen = EventSender.Screens.MAIN;
    private int sipCallCounter = 1;
    /**
     * Created on the activity's thread, so the polling runnable runs there; onDestroy clears its
     * queue.
     */
    private final Handler sipHandler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // The UI is refreshed on each resume, but only once a billing processor exists.
        if (isTRT3() && getBp() != null)
            initUIForTrt3(getBp());
    }

    /**
     * Polls until SIP reports registered. The delay grows by 30 s per retry (30 s, 60 s, 90 s,
     * ...). The counter is never reset, so later calls keep the longer delays. Polling stops when
     * the activity is destroyed.
     */
    protected void checkSipRegistered() {
        Log.d("KeeperBaseActivity_", "checkSipRegistered");
        if (!KeeperApplication.get().getSipMan().isRegistered()) {
            sipHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkSipRegistered();
                }
            }, sipCallCounter++ * 30 * 1000);
        }
    }

    public BillingProcessor.IBillingHandler getBaseBillingHandler() {
        return billingHandler;
    }

    protected void initBillingProcessor() {
        // Billing results reach billingHandler, which starts the post-initialization sequence.
        bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", getBaseBillingHandler());
    }

    protected void consumeOneFix() {
        TRT activeTRT = KeeperApplication.get().getTrtStrategy().getActiveTRT();
        // isUnManagedTrt is also true when no TRT is active or its type is not UNMANAGED, so the
        // counter is decremented in those cases too; at zero or below, an UNMANAGED TRT
        // additionally drops pro status.
        if (isUnManagedTrt(activeTRT)) {
            TRTFixUtils.decrement();
            if (TRTFixUtils.getCount() <= 0) {
                consumeAllUnManagedIds();
                if (activeTRT != null && activeTRT.getType() == TRT.Type.UNMANAGED)
                    saveProVersionFeature(false, false);
            }
        }
    }

    protected boolean isTRT3() {
        TRT activeTRT = KeeperApplication.get().getTrtStrategy().getActiveTRT();
        // Same check as isUnManaged.
        return activeTRT != null && TRT.Type.UNMANAGED.equals(activeTRT.getType());
    }

    /**
     * Consumes the purchases of all unmanaged product ids.
     */
    private void consumeAllUnManagedIds() {
        // Before initBillingProcessor has run, nothing is consumed.
        if (bp != null) {
            for (String id : TRT.getUnmanagedIDs()) {
                bp.consumePurchase(id);
            }
        }
    }

    /**
     * No-op hook; subclasses override it to refresh their UI from billing data.
     */
    public void initUIForTrt3(BillingProcessor bp) {
    }

    public EventSender.Screens getCurrentScreen() {
        return this.currentScreen;
    }

    public void setCurrentScreen(EventSender.Screens currentScreen) {
        this.currentScreen = currentScreen;
    }

    protected boolean isProVersion() {
        return KeeperApplication.get().isProVersion();
    }

    protected void setIsProVersion(boolean isProVersion) {
        KeeperApplication.get().setIsProVersion(isProVersion);
    }

    protected String getFormattedTimer(long toFinishTime) {
        return Utils.timeToHoursAndMinutesAndSeconds(toFinishTime);
    }

    public void goToPromoProActivity() {
        TRTStrategy trtStrategy = KeeperApplication.get().getTrtStrategy();
        if (trtStrategy != null) {
            TRT activeTRT = trtStrategy.getActiveTRT();
            if (activeTRT != null) {
                String specialAnaliticsCode = activeTRT.getSpecialAnaliticsCode();
                Intent i = null;
                // Codes "1", "2" and "3" pick the promo screen; any other code leaves i null, so
                // nothing starts.
                if ("1".equals(specialAnaliticsCode)) {
                    i = new Intent(this, PromoProTRT1Activity.class);
                }
                if ("2".equals(specialAnaliticsCode)) {
                    i = new Intent(this, PromoProTRT2Activity.class);
                }
                if ("3".equals(specialAnaliticsCode)) {
                    i = new Intent(this, PromoProTRT3Activity.class);
                    if (this instanceof WidgetActivity) {
                        // The start_from extra is added only when launched from WidgetActivity.
                        i.putExtra("start_from", 1546);
                    }
                }

                if (i != null) {
                    // The promo screen receives the purchase kind and the TRT's product ids.
                    i.putExtra("is_subscription", activeTRT.getType() == TRT.Type.SUBSCRIPTION);
                    i.putStringArrayListExtra("product_ids", activeTRT.getProductIdList());
                    startActivity(i);
                }
            }
        }
    }

    protected boolean isUnManaged() {
        TRT activeTRT = KeeperApplication.get().getTrtStrategy().getActiveTRT();
        return activeTRT != null && TRT.Type.UNMANAGED.equals(activeTRT.getType());
    }

    /**
     * the function detects if the device location is in usa or canada
     */
    protected boolean isCanadaUsaCountry() {
        return Utils.isLocaleForAdvancedBoost(CommonUtils.getLocation(this));
    }

    protected void goToRAInstructionActivityTRT3USA() {
        // Always forces a call after the fragment is shown and adds the TRT3 USA flag.
        Intent intent = new Intent(this, RemoteActivity.class);
        intent.putExtra("EXTRA_KEY_FORCE_REMOTE_ASSISTANCE_FRAGMENT", true);
        intent.putExtra("EXTRA_KEY_FORCE_CALL_AFTER_SHOW", true);
        intent.putExtra("EXTRA_KEY_TRT_3_USA", true);
        startActivity(intent);
    }

    protected void goToRAInstructionActivity(boolean withCall) {
        Intent intent = new Intent(this, RemoteActivity.class);
        intent.putExtra("EXTRA_KEY_FORCE_REMOTE_ASSISTANCE_FRAGMENT", true);
        intent.putExtra("EXTRA_KEY_FORCE_CALL_AFTER_SHOW", withCall);
        startActivity(intent);
    }

    protected boolean isUnManagedTrt(TRT activeTRT) {
        Log.v("KeeperBaseActivity_", "Active TRT = " + activeTRT);
        // Parsed as (activeTRT != null && UNMANAGED) ? hasFixCount() : true, so only an UNMANAGED
        // TRT with zero fixes returns false.
        return activeTRT != null && TRT.Type.UNMANAGED.equals(activeTRT.getType()) ? hasFixCount() : true;
    }

    private boolean hasFixCount() {
        // At zero or below, it also clears pro status and resets wasPurchaseStateChanged, so
        // checkAndSaveProVersionFeature cannot restore pro afterwards.
        int count = TRTFixUtils.getCount();
        Log.v("KeeperBaseActivity_", "Fix counter = " + count);
        if (count <= 0) {
            setIsProVersion(false);
            saveProVersionFeature(false, false);
            KeeperApplication.get().setWasPurchaseStateChanged(false);
            return false;
        } else {
            return true;
        }
    }

    protected void saveProVersionFeature(boolean isProVersion, boolean restart) {
        setIsProVersion(isProVersion);
        // The dark theme stays enabled only for pro users who changed the theme; dropping pro
        // always clears it.
        PrefUtil.saveBoolean(this, Config.PREFERENCE_NAME, getString(R.string.prefs_need_dark_theme), isProVersion && KeeperApplication.get().wasThemeChanged());
        PrefUtil.saveBoolean(this, Config.PREFERENCE_NAME, getString(R.string.prefs_pro_version_cut_ads), isProVersion);
        PrefUtil.saveBoolean(this, Config.PREFERENCE_NAME, "need_show_activation", isProVersion);
        if (restart) {
            Utils.doRestart(getBaseContext());
        }
    }

    protected BillingProcessor getBp() {
        return bp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor handles the result first; only unhandled results go to the
        // superclass. bp must already be initialized.
        if (!getBp().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionDetector = new InternetConnectionDetector(this);
        // init here is paired with finish in onDestroy.
        connectionDetector.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sipHandler.removeCallbacksAndMessages(null);

        // Subclasses that never called initBillingProcessor leave bp null.
        if (bp != null) {
            bp.release();
        }

        if (connectionDetector != null) {
            connectionDetector.finish();
        }
    }

    protected boolean isNeedShowAds() {
        return true;
    }

    protected void sendAdWordsReport() {
        // Runs only on the first launch: hides the promo screen and sends the conversion report.
        if (KeeperApplication.get().isFirstLaunch()) {
            PrefUtil.saveBoolean(this, Config.PREFERENCE_NAME, getString(R.string.prefs_need_show_promo_screen), false);
            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.00", true);
            Log.d("KeeperBaseActivity_", "It's first launch");
        }
    }

    protected void checkAndSaveProVersionFeature(boolean needRestart) {
        // Pro is saved only when a purchase changed state and pro is not already set, so repeated
        // calls do not save again or restart.
        if (KeeperApplication.get().wasPurchaseStateChanged() && !isProVersion()) {
            saveProVersionFeature(true, needRestart);
        }
    }
}
