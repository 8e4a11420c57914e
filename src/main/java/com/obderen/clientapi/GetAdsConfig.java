/*
 * Carries the inputs for one banner request, which the client turns into query pairs: site id, ad
 * type id, session id and campaign count, plus the server URL, User-Agent header, ad parameters
 * and optional usage tracking parameters.
 */
package com.obderen.clientapi;

import com.obderen.sdk.AdParameters;

public class GetAdsConfig {

    // number of ads to fetch
    private int totalCampaignsRequested = 1;

    private int siteId;
    private String url;
    private int adTypeId;
    private String sessionId;
    private String userAgentHeader;

    private AdParameters adParameters;
    private ObderenHttpApiParameters usageTrackingParams;

    /**
     * Leaves the ids at 0 and the strings and parameter objects null; only totalCampaignsRequested
     * keeps its value of 1.
     */
    public GetAdsConfig() {
    }

    /**
     * totalCampaignsRequested is not an argument here, so it stays at 1, and usageTrackingParams
     * stays null until its setter is called.
     */
    public GetAdsConfig(
            int siteId,
            String url,
            int adTypeId,
            String sessionId,
            String userAgentHeader,
            AdParameters adParameters) {
        super();
        this.siteId = siteId;
        this.url = url;
        this.adTypeId = adTypeId;
        this.sessionId = sessionId;
        this.userAgentHeader = userAgentHeader;
        this.adParameters = adParameters;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getUrl() {
        return url;
    }

    public int getAdTypeId() {
        return adTypeId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserAgentHeader() {
        return userAgentHeader;
    }

    public int getTotalCampaignsRequested() {
        return totalCampaignsRequested;
    }

    public ObderenHttpApiParameters getUsageTrackingParams() {
        return usageTrackingParams;
    }
    
    /**
     * Optional: when it is left null, the client adds no tracking pairs to the query.
     */
    public void setUsageTrackingParams(ObderenHttpApiParameters params) {
        usageTrackingParams = params;
    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

}
