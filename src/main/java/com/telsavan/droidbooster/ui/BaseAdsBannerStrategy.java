/*
 * Shows one banner ad in a given container, alternating between AdMob and Facebook on each show
 * call. The turn is an index into BannerType stored in shared preferences under the caller's
 * counterPrefKey, so the alternation lasts across launches and separate keys rotate independently.
 * If the chosen network fails to load, its listener tries the other network once. The isReserved
 * flag marks that second try so a failure there does not bounce back. The minify flag picks a
 * small banner over a medium rectangle for both networks, and destroy releases whichever views
 * were created.
 */
package com.telsavan.droidbooster.ui;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.KeeperApplication;

import taltelio.ads.utils.PrefUtil;

public abstract class BaseAdsBannerStrategy {

    public enum BannerType {
        ADMOB, FACEBOOK
    }

    private static String TAG = BaseAdsBannerStrategy.class.getSimpleName();

    private AdView adView;
    private com.facebook.ads.AdView fbAdView;
    private final String admobBannerId;
    private final String fbBannerId;
    private ViewGroup adsContaner;
    private Context context;
    /**
     * Set only by showAdsBanner; a direct show call reuses the last value, which is false at
     * first.
     */
    private boolean minify;
    private String counterPrefKey;

    public BaseAdsBannerStrategy(ViewGroup adsContaner, String admobBannerId, String fbBannerId, String counterPrefKey) {
        if(adsContaner == null)   {
            // The container supplies the Context used for preferences and for both ad views, so it
            // is required.
            throw new NullPointerException("View adsContaner can't be null");
        }
        this.adsContaner = adsContaner;
        this.context = adsContaner.getContext();
        this.admobBannerId = admobBannerId;
        this.fbBannerId = fbBannerId;
        this.counterPrefKey = counterPrefKey;
    }

    public void showAdsBanner(boolean minify) {
        this.minify = minify;
        show();
    }

    public void show() {
        int bannerCounter = PrefUtil.getInt(context, Config.PREFERENCE_NAME, counterPrefKey, 0);

        // Wraps the stored turn back to the start; with two types the saved value can reach 2 and
        // is reset here on the next read. Trace: 0 shows AdMob and saves 1, 1 shows Facebook and
        // saves 2, then 2 wraps to 0, shows AdMob and saves 1.
        if(bannerCounter >= BannerType.values().length) {
            bannerCounter = 0;
        }
        BannerType currentBannerType = BannerType.values()[bannerCounter];

        switch (currentBannerType) {
            case ADMOB:
                showAdmobBanner(false);
                break;
            case FACEBOOK:
                showFbBanner(false);
                break;
        }
        // The counter advances even if the banner later fails, so a fallback does not change whose
        // turn comes next.
        PrefUtil.saveInt(this.context, Config.PREFERENCE_NAME, counterPrefKey, ++bannerCounter);
    }

    protected void showAdmobBanner(final boolean isReserved) {
        // A banner of an earlier show is destroyed before it is replaced.
        if (adView != null)
            adView.destroy();
        adView = new AdView(context);
        adView.setAdUnitId(admobBannerId);
        // A smart banner when minified, otherwise the 300x250 medium rectangle.
        adView.setAdSize(minify ?  AdSize.SMART_BANNER : AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(TAG, "Ad Mob ads Error = " + errorCode);
                // Only a first-choice load falls back; a failed fallback stops here.
                if(!isReserved) {
                    showFbBanner(true);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app through the banner is reported as a click for this unit id.
                KeeperApplication.get().getDaggersTracker().sendAdmobClickEvent(adView.getAdUnitId());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }


        });
        // Clears the container so that only the new banner remains, full width and placed at the
        // bottom.
        adsContaner.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        adsContaner.addView(adView, params);

        AdRequest.Builder adRequest = new AdRequest.Builder();
        adView.loadAd(adRequest.build());
    }

    protected void showFbBanner(final boolean isReserved) {
        // An exception thrown while building or loading the Facebook banner is caught below and
        // ends the attempt without an AdMob fallback.
        try {
            if (fbAdView != null)
                fbAdView.destroy();
            // The previous Facebook view and the container's children are both dropped first, so
            // repeated shows keep one banner.
            fbAdView = new com.facebook.ads.AdView(context, fbBannerId, minify ? com.facebook.ads.AdSize.BANNER_HEIGHT_50 : com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            adsContaner.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            adsContaner.addView(fbAdView, params);
            fbAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG,"fb ads Error = " + ad);
                    // Mirrors the AdMob fallback: a first-choice failure tries AdMob once, with
                    // isReserved set.
                    if(!isReserved) {
                        showAdmobBanner(true);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    KeeperApplication.get().getDaggersTracker().sendFbClickEvent(fbBannerId);
                }
            });

            fbAdView.loadAd();
        } catch (Exception e) {
            // no need to do anything :/
        }
    }

    /**
     * Releases both banner views if they were created. Neither reference is cleared, and the
     * container still holds the last view.
     */
    public void destroy() {
        if (fbAdView != null)
            fbAdView.destroy();
        if (adView != null)
            adView.destroy();
    }
}
