/*
 * Holds the settings for one app wall request, which the client reads to build the query: site id,
 * server URL, User-Agent header, ad parameters and optional usage tracking parameters.
 */
package com.obderen.clientapi;

import com.obderen.sdk.AdParameters;

public class AppWallConfig {

    private AdParameters adParameters;
    private int siteId;
    private String url;
    private String userAgentHeader;
    private ObderenHttpApiParameters usageTrackingParams;

    /**
     * Leaves every field at its default, so siteId is 0 and all references are null.
     */
    public AppWallConfig() {

    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getUrl() {
        return url;
    }

    public ObderenHttpApiParameters getUsageTrackingParams() {
        return usageTrackingParams;
    }

    public String getUserAgentHeader() {
        return userAgentHeader;
    }

}
