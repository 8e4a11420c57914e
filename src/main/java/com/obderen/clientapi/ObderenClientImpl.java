/*
 * Turns a config object into query parameters and asks a provider to fetch markup. App wall
 * requests go to AppWallProviderImpl with the config URL used as the full request path. Banner
 * requests go to AdsProviderImpl as HTML, and the returned script is wrapped in a minimal page
 * that resets margins and padding. Each call creates new provider objects, so this class holds no
 * state between requests.
 */
package com.obderen.clientapi;

import com.obderen.sdk.AdParameters;

/**
 * Handles interface to the client api and makes request for ad markup using
 * {@code AdsProviderImpl} and {@code AppWallProviderImpl}
 */
public class ObderenClientImpl implements ObderenClient {

    public String getAppWallMarkup(AppWallConfig appWallConfig) {

        ObderenHttpApiParameters params = createParamsForGetAppWall(appWallConfig);

        AppWallProviderImpl app = new AppWallProviderImpl();
        // The config URL is passed unchanged and the query is appended straight after it, so it
        // must not end in a query of its own.
        return app.getAppWallMarkup(params, appWallConfig.getUrl(),
                appWallConfig.getUserAgentHeader());

    }

    @Override
    public String getBannerMarkup(GetAdsConfig getAdsConfig)
            throws EmptyGetAdsException {

        ObderenHttpApiParameters params = createParamsForGetBanner(getAdsConfig);

        AdsProviderImpl adsProv = new AdsProviderImpl();
        String jsCode = adsProv.getAds(params, AdsProvider.AcceptType.HTML,
                getAdsConfig.getUrl(), getAdsConfig.getUserAgentHeader());

        // Both a null body, meaning the request failed, and a body of only whitespace count as no
        // banner.
        if (jsCode != null && !jsCode.trim().equals("")) {
            // The body becomes the text of a script element, so a reply of showAd(); ends up as
            // the only script in an otherwise empty page.
            return String
                    .format("<html><head><style>* {margin:0;padding:0;} </style></head><script type='text/javascript'>%s</script></html>",
                            jsCode);
        } else {
            throw new EmptyGetAdsException("No banner for params: " + params);
        }
    }

    private ObderenHttpApiParameters createParamsForGetAppWall(
            AppWallConfig appWallConfig) {

        ObderenHttpApiParameters params = new ObderenHttpApiParameters();
        // siteId and sdk=true come first, then the ad parameters, then any tracking pairs not
        // already present.
        params.addNameValuePair("siteId", Integer.toString(appWallConfig.getSiteId()));
        params.addNameValuePair("sdk", "true");

        AdParameters adParameters = appWallConfig.getAdParameters();
        if (adParameters != null) {
            adParameters.copyTo(params);
        }

        ObderenHttpApiParameters usageTrackingParams = appWallConfig.getUsageTrackingParams();
        if (usageTrackingParams != null) {
            params.append(usageTrackingParams);
        }

        return params;
    }

    private ObderenHttpApiParameters createParamsForGetBanner(
            GetAdsConfig getAdsConfig) {

        ObderenHttpApiParameters params = new ObderenHttpApiParameters();
        AdParameters adParameters = getAdsConfig.getAdParameters();

        // For banners the ad parameters come before siteId, so the order of pairs differs from the
        // app wall query.
        if (adParameters != null) {
            adParameters.copyTo(params);
        }

        params.addNameValuePair("siteId",
                Integer.toString(getAdsConfig.getSiteId()));

        params.addNameValuePair("adTypeId",
                Integer.toString(getAdsConfig.getAdTypeId()));
        params.addNameValuePair("sessionId", getAdsConfig.getSessionId());
        params.addNameValuePair("totalCampaignsRequested",
                Integer.toString(getAdsConfig.getTotalCampaignsRequested()));

		// append skips pairs equal to ones already added, so a tracking pair identical to an
		// earlier pair is sent only once.
		ObderenHttpApiParameters usageTrackingParams = getAdsConfig.getUsageTrackingParams();
        if (usageTrackingParams != null) {
            params.append(usageTrackingParams);
        }

        return params;
    }

}
