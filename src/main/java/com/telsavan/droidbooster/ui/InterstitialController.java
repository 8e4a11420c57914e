/*
 * Loads and shows full-screen ads for MainActivity, choosing between AdMob and Facebook by a
 * boolean in the app preferences. The constructor loads only the network that flag names. Each
 * show reads the flag, uses that network and then flips it, so shows alternate networks. A
 * Facebook load error, or a Facebook ad that is not loaded, falls back to AdMob.
 * showLoadedInterstitial, the public entry point, uses a stored counter to decide whether this
 * call shows anything.
 */
package com.telsavan.droidbooster.ui;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.analytics.EventSender;

import taltelio.ads.utils.PrefUtil;

public class InterstitialController {

    private com.google.android.gms.ads.InterstitialAd interstitialAdMob;
    private com.facebook.ads.InterstitialAd interstitialFb;
    private MainActivity activity;

    public InterstitialController(MainActivity activity) {
        this.activity = activity;
        init();
    }

    private void init () {
        // Defaults to true, so a fresh install loads AdMob first; only one network is loaded here.
        boolean showAdMob = PrefUtil.getBoolean(activity, Config.PREFERENCE_NAME, activity.getString(R.string.prefs_mob_ad_interstitial_show), true);
        if(showAdMob) {
            loadInterstitialAdmob();
        } else {
            loadInterstitialFb();
        }
    }

    private void loadInterstitialAdmob() {
        interstitialAdMob = initDefInterstitial(activity.getString(R.string.interstitial_main_ad_unit_id));
    }


    private com.google.android.gms.ads.InterstitialAd initDefInterstitial(String id) {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        // Insert the Ad Unit ID
        interstitialAd.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad.
        interstitialAd.loadAd(adRequest);

        // Loading is asynchronous, so isLoaded is checked before showing.
        return interstitialAd;
    }


    private void showInterstitial() {
        boolean showAdMob = PrefUtil.getBoolean(activity, Config.PREFERENCE_NAME, activity.getString(R.string.prefs_mob_ad_interstitial_show), true);
        if(showAdMob) {
            showInterstitialAdmob();
        } else {
            showInterstitialFb();
        }
        // switch for next interstitial
        PrefUtil.saveBoolean(activity, Config.PREFERENCE_NAME, activity.getString(R.string.prefs_mob_ad_interstitial_show), !showAdMob);
    }

    private void loadInterstitialFb() {
        final String interstitialId = activity.getString(R.string.fb_interstitial_main_ad);
        interstitialFb = new com.facebook.ads.InterstitialAd(
                activity, interstitialId);
        interstitialFb.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if(adError != null) {
                    Log.v("InterstitialController", "Error Interstitial " + adError.getErrorMessage());
                }
                // On any Facebook load error an AdMob interstitial is loaded instead, so a later
                // Facebook turn can fall back to it.
                loadInterstitialAdmob();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                KeeperApplication.get().getDaggersTracker().sendFbClickEvent(interstitialId);
            }
        });
        interstitialFb.loadAd();
    }

    private void showInterstitialFb() {
        // If Facebook has nothing ready, including when it was never loaded, the AdMob ad is tried
        // instead.
        if(interstitialFb != null && interstitialFb.isAdLoaded()) {
            interstitialFb.show();
        } else {
            showInterstitialAdmob();
        }
    }

    /**
     * Returns true only when a loaded AdMob ad was shown; it returns false when none exists or
     * loading has not finished.
     */
    private boolean showInterstitialAdmob() {
        boolean shown = false;
        if(interstitialAdMob != null && interstitialAdMob.isLoaded()) {
            // The listener is attached at show time and replaces any earlier one. Opening the ad
            // sends both the analytics event and the tracker event for this unit id.
            interstitialAdMob.setAdListener(new AdListener() {

                @Override
                public void onAdOpened() {
                    getEventSender().sendAdmobInterstitialClick();
                    KeeperApplication.get().getDaggersTracker().sendAdmobClickEvent(interstitialAdMob.getAdUnitId());
                }
            });
            getEventSender().sendAdmobInterstitialShow();
            interstitialAdMob.show();
            shown = true;
        }
        return shown;
    }

    public void showLoadedInterstitial() {
        int counter =  PrefUtil.getInt(activity, activity.getString(R.string.prefs_interstitial), activity.getString(R.string.prefs_interstitial_counter), 0);

        // A notification launch shows at once when an AdMob interstitial exists, and leaves the
        // counter untouched.
        if (interstitialAdMob != null && activity.isLaunchFromNotification()) {
            showInterstitial();
        } else {
            int nextCounter = counter + 1;
            // Counter cycle: 0 shows and saves 1, 1 shows and saves 2, 2 skips and saves 3, and 3
            // shows, saves 0 and returns. Off the notification path, three of every four calls
            // show.
            switch (counter) {
                case 0:
                case 1:
                    showInterstitial();
                    break;
                case 3:
                    showInterstitial();
                    updateInterstitialCounter(0);
                    return;
            }

            // A value above 3 skips the show and resets. For example, a stored 5 gives a next
            // value of 6, which is saved as 0.
            updateInterstitialCounter(nextCounter <= 3 ? nextCounter: 0);
        }
    }
    private void updateInterstitialCounter(int count) {
        PrefUtil.saveInt(activity, activity.getString(R.string.prefs_interstitial), activity.getString(R.string.prefs_interstitial_counter), count);
    }


    private EventSender getEventSender() {
        // Sets the main analytics category on the shared sender before each use.
        return EventSender.getInstance().setCategory(activity.getString(R.string.ANALYTICS_MAIN_TAG));
    }
}
