/*
 * Holds one ad tracking beacon built from JSON; parseJson reads only the "url" key, and optString
 * supplies a non-null default when that key is missing.
 */
package com.telsavan.droidbooster.ads.pubnativesdk.model.ad;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One tracking beacon of an ad: the URL to call.
 */
public class Beacon implements Serializable {
    private String url;
    private boolean isInstalled;

    public static Beacon parseJson(JSONObject json) {
        Beacon beacon = new Beacon();
        beacon.url = json.optString("url");
        return beacon;
    }

    public String getUrl() {
        return url;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }
}
