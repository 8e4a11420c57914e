package ixvirix.tracksdk.util;

import taltelio.ads.adtrackingapi.AdTrackingApi;

public class Utils {

    /**
     * A device id built from the Build fields, the same on every call and across reinstalls.
     */
    public static String getUniquePsuedoID() {
        return AdTrackingApi.getUniquePsuedoID();
    }
}
