package com.obderen.clientapi;

class AppWallProviderImpl extends HttpCommBase {

    /**
     * @param requestParams
     * @param baseUrl
     * @param userAgentHeader
     * @return the response body
     */
    public String getAppWallMarkup(ObderenHttpApiParameters requestParams,
            String baseUrl, String userAgentHeader) {
        return makeHttpGetRequest(baseUrl, requestParams, false, userAgentHeader);
    }

}
