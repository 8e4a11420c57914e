package com.telsavan.droidbooster.ads;

import taltelio.ads.Ad;

/**
 * Receives notifications about ad impressions.
 */
public interface AdImpressionNotifier {
    /**
     * Called when the given ad has an impression.
     */
    void notifyImpression(Ad notifyAd);
}
