/*
 * Builds and holds the objects shared across the app, such as the Cleaner, service helper,
 * trackers, SIP state and ads loader, in onCreate, and exposes them through getters and the static
 * get(). Flags and totals live in a multi-process preferences file. The pro flag and saved junk
 * base are copied into fields at start, while the purchase and theme flags are read fresh from the
 * file on every call. The saved junk total is the stored base plus whatever this process' Cleaner
 * has counted so far.
 */
package com.telsavan.droidbooster;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telsavan.droidbooster.ads.BoosterAdsManager;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.core.KeeperServiceHelper;
import com.telsavan.droidbooster.sip.SipMan;
import com.telsavan.droidbooster.trt.TRTStrategy;
import com.telsavan.droidbooster.ui.MainActivity;
import com.telsavan.droidbooster.utils.RateAppUtil;

import ixvirix.tracksdk.DaggersTracker;
import ixvirix.tracksdk.TrackSdkConfig;
import ixvirix.tracksdk.TrackbleApplication;
import taltelio.ads.AdConfig;
import taltelio.ads.AdsLoader;

/**
 * The application: owns the objects the screens, services and receivers share, and the flags and
 * totals that outlive a screen, kept in {@link Config#PREFERENCE_NAME}.
 */
public class KeeperApplication extends Application implements TrackbleApplication {
    private static final String KEY_PURCHASE_STATE_CHANGED = "purchase_state_changed";
    private static final String KEY_THEME_CHANGED = "theme_changed";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_SAVED_JUNK_SIZE = "saved_junk_size";

    /**
     * Set in onCreate, so get() returns null for any caller that runs before the application is
     * created.
     */
    private static KeeperApplication instance;

    private Cleaner cleaner;
    private KeeperServiceHelper serviceHelper;
    private TRTStrategy trtStrategy;
    private AdsLoader adsLoader;
    private DaggersTracker daggersTracker;
    private Tracker tracker;
    private SipMan sipMan;
    private RateAppUtil rateAppUtil;
    private MainActivity mainActivity;
    private boolean isProVersion;
    private boolean isFirstLaunch;
    /**
     * The total saved before this process' Cleaner started counting.
     */
    private long savedJunkSize;

    public static KeeperApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferences prefs = getPrefs();
        isProVersion = prefs.getBoolean(getString(R.string.prefs_pro_version_cut_ads), false);
        // The flag is read before it is written false, so isFirstLaunch is true only for the start
        // that finds no stored value.
        isFirstLaunch = prefs.getBoolean(KEY_FIRST_LAUNCH, true);
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
        // Only the base is loaded here; getSavedJunkSize adds the live Cleaner count on top.
        savedJunkSize = prefs.getLong(KEY_SAVED_JUNK_SIZE, 0);

        cleaner = new Cleaner();
        serviceHelper = new KeeperServiceHelper(this);
        trtStrategy = new TRTStrategy(this);
        // Routing through setIsProVersion keeps the field and the stored preference in step
        // whenever TRTStrategy reports a change.
        trtStrategy.setProStatusListener(new TRTStrategy.ProStatusListener() {
            @Override
            public void onProStatusChanged(boolean isPro) {
                setIsProVersion(isPro);
            }
        });
        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        daggersTracker = new DaggersTracker(this, new TrackSdkConfig(TrackSdkConfig.Product.DROID_BOOSTER));
        sipMan = new SipMan(this);
        rateAppUtil = new RateAppUtil(this);
        adsLoader = new AdsLoader(new int[]{1, 5}, this, ListedAppsProvider.getEnemiesApps(this),
                new BoosterAdsManager(this, new AdConfig(), String.valueOf(getResources().getInteger(R.integer.obderen_slots_application))), true);
    }

    private SharedPreferences getPrefs() {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
        // changed it, which is why the per-call flag getters fetch the preferences anew each time.
        return getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public Cleaner getCleaner() {
        return cleaner;
    }

    public KeeperServiceHelper getServiceHelper() {
        return serviceHelper;
    }

    public TRTStrategy getTrtStrategy() {
        return trtStrategy;
    }

    public AdsLoader getAdsLoader() {
        return adsLoader;
    }

    @Override
    public DaggersTracker getDaggersTracker() {
        return daggersTracker;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public SipMan getSipMan() {
        return sipMan;
    }

    public RateAppUtil getRateAppUtil() {
        return rateAppUtil;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public boolean isProVersion() {
        return isProVersion;
    }

    public void setIsProVersion(boolean isProVersion) {
        this.isProVersion = isProVersion;
        // apply writes asynchronously; the other setters use commit, which writes synchronously on
        // the calling thread.
        getPrefs().edit().putBoolean(getString(R.string.prefs_pro_version_cut_ads), isProVersion).apply();
    }

    public boolean wasPurchaseStateChanged() {
        return getPrefs().getBoolean(KEY_PURCHASE_STATE_CHANGED, false);
    }

    public void setWasPurchaseStateChanged(boolean changed) {
        // Unlike isProVersion, this flag has no cached field, so a value committed from another
        // process is seen on the next read.
        getPrefs().edit().putBoolean(KEY_PURCHASE_STATE_CHANGED, changed).commit();
    }

    public boolean wasThemeChanged() {
        return getPrefs().getBoolean(KEY_THEME_CHANGED, false);
    }

    public void setWasThemeChanged(boolean changed) {
        getPrefs().edit().putBoolean(KEY_THEME_CHANGED, changed).commit();
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public long getSavedJunkSize() {
        // With a stored base of 10 MB and 3 MB cleaned by this process' Cleaner, the result is 13
        // MB.
        return savedJunkSize + cleaner.getCleanedJunk();
    }

    /**
     * Stores the total with what this process' Cleaner has cleaned so far.
     */
    public void saveCleanResults() {
        // The base field is left unchanged, so calling this twice without new cleaning stores the
        // same total both times.
        getPrefs().edit().putLong(KEY_SAVED_JUNK_SIZE, getSavedJunkSize()).commit();
    }

    public void addAndSaveCleanResults(long size) {
        // With a base of 10 MB, 3 MB cleaned and size 2 MB, the field becomes 12 MB and 15 MB is
        // stored.
        savedJunkSize += size;
        saveCleanResults();
    }
}
