/*
 * Extends the shared ad manager so that provider id 2 yields a PubNative source and id 4 a Google
 * source, while any other id is created by the base class.
 */
package com.telsavan.droidbooster.ads;

import android.content.Context;

import com.telsavan.droidbooster.ads.google.GoogleAPI;
import com.telsavan.droidbooster.ads.pubnativesdk.PubNativeApi;

import taltelio.ads.AdConfig;
import taltelio.ads.AdsAPI;
import taltelio.ads.AdsManager;

public class BoosterAdsManager extends AdsManager {

  public BoosterAdsManager(Context context, AdConfig config, String obderenApiSiteId) {
    super(context, config, obderenApiSiteId);
  }

  public GoogleAPI getGoogleAPI() {
    return new GoogleAPI();
  }

  public PubNativeApi getPubnativeAPI() { return new PubNativeApi(context, config); }

  @Override
  protected AdsAPI createApi(int adsApiId) {
    AdsAPI api = null;
    // Each call builds a new API object and nothing is cached here, so the caller keeps whichever
    // instance it needs.
    switch (adsApiId) {
      // PubNative
      case 2:
        api = getPubnativeAPI();
        break;
      // Google
      case 4:
        api = getGoogleAPI();
        break;
      default:
        api = super.createApi(adsApiId);
        break;
    }
    return api;
  }
}
