package com.obderen.clientapi;

import com.obderen.sdk.ObderenLogger;

/**
 * Makes requests to the {@code GetAdsProvider} client api
 */
class AdsProviderImpl extends HttpCommBase implements AdsProvider {

    // Note: HTML path is the only path that uses jsp on the url
    // HTML path sends the UserAgent header parameter
    private final String JSP_PATH = "v2/getAds.jsp";
    private final String XML_AND_JSON_PATH = "v2/getAds";

    /**
     * Makes http request for campaigns
     * @param requestParams data necessary to request ads from the server, REQUIRED
     * @param responseType HTML, XML, JSON
     * @param baseUrl url or IP of the ad server, REQUIRED
     * @param userAgentHeader User-Agent header sent with HTML requests
     */
    public String getAds( ObderenHttpApiParameters requestParams,
            AcceptType responseType, String baseUrl, String userAgentHeader) {

        String STATUS_TAG = "obderen.AdsProviderImpl";

        String markup = null;
        
        String requestUrl = null;

        switch (responseType) {
        case HTML:

            requestUrl = makeUrl(baseUrl, responseType);
            ObderenLogger.d(STATUS_TAG, "getAds requestUrl: " + requestUrl);
            markup = getAdsJsp(requestParams, requestUrl, userAgentHeader);
            break;
        case XML:
            requestUrl = makeUrl(baseUrl, responseType);
            markup = getAdsXml(requestParams, requestUrl);
            break;
        case JSON:
            requestUrl = makeUrl(baseUrl, responseType);
            markup = getAdsJson(requestParams, requestUrl);
            break;
        default:
            throw new UnsupportedOperationException(
                    "AcceptType not supported: " + responseType);
        }

        return markup;
    }

    /**
     * Builds the ad service url. HTML requires JSP on the GetAds path.
     *
     * @param baseUrl URL of the ad service
     * @param acceptType HTML, XML, or JSON
     * @return returns a string representing the url path of the ad server
     */
    private String makeUrl(String baseUrl, AcceptType acceptType) {

        String url = baseUrl.trim();
        if (!url.endsWith("/")) {
            url += "/";
        }

        switch (acceptType) {
        case HTML:
            url += JSP_PATH;
            break;
        case XML:
        case JSON:
            url += XML_AND_JSON_PATH;
            break;
        default:
            throw new UnsupportedOperationException(
                    "AcceptType not supported: " + acceptType);
        }
        return url;
    }

    private String getAdsJsp(ObderenHttpApiParameters params, String requestUrl,
            String userAgentHeader) {
        return makeHttpGetRequest(requestUrl, params, false, userAgentHeader);
    }

    private String getAdsXml(ObderenHttpApiParameters params, String requestUrl) {
        return makeHttpGetRequest(requestUrl, params);
    }

    private String getAdsJson(ObderenHttpApiParameters params, String requestUrl) {
        return makeHttpGetRequest(requestUrl, params, true);
    }

}
