// Stand-in for MoPub ads: a listener whose callbacks do nothing until overridden.
package com.mopub.mobileads;

public class DefaultInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
    }
}
