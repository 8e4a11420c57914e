/*
 * Builds one Retrofit client for the SIP registration endpoint on first use and hands out its
 * SipApi proxy from then on.
 */
package com.telsavan.droidbooster.api;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;

public class SipApiManager {
    private static SipApiManager sipApiManager;
    private SipApi api;

    public static SipApi get() {
        return getInstance().api;
    }

    /**
     * Creates the manager and adapter lazily on the first call. With log level NONE, the
     * AndroidLog tag receives no request output.
     */
    private static SipApiManager getInstance() {
        if (sipApiManager == null) {
            sipApiManager = new SipApiManager();
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint("http://call.sip-service.example:8080")
                    .setLog(new AndroidLog("SIP_API"))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();

            sipApiManager.api = restAdapter.create(SipApi.class);
        }
        return sipApiManager;
    }


}
