/*
 * Contract for fetching banner markup, which fails with EmptyGetAdsException when nothing usable
 * comes back.
 */
package com.obderen.clientapi;

public interface ObderenClient {
    String getBannerMarkup(GetAdsConfig getBannerConfig) throws EmptyGetAdsException;
}
