/*
 * An ad source that fetches nothing. execute reports success at once, getFilteredAds returns null
 * instead of a list, and the ads' TTL is the largest long value.
 */
package com.telsavan.droidbooster.ads.google;

import taltelio.ads.Ad;
import taltelio.ads.AdsAPI;
import taltelio.ads.AppsIdFilter;

import java.util.ArrayList;

public class GoogleAPI implements AdsAPI {
  @Override
  public boolean execute() {
    return true;
  }

  @Override
  public ArrayList<Ad> getFilteredAds(AppsIdFilter filter) {
    return null;
  }

  @Override
  public long getTTLForAds() {
    return Long.MAX_VALUE;
  }
}
