package com.telsavan.droidbooster.ads.pubnativesdk.model;

/**
 * Enum for ad type.
 * <ul>
 * <li>image - Image banner</li>
 * <li>native - Native promotion</li>
 * </ul>
 */
public enum PubnativeAdsType {
  /**
   * Image banner.
   */
  IMAGE,
  /**
   * Native promotion.
   */
  NATIVE;

  /**
   * Lowercase, to match the "native" and "image" type strings parsed in PubnativeAd.
   */
  @Override
  public String toString() {
    return super.toString().toLowerCase();
  }
}
