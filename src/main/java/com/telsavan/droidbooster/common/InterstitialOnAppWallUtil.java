/*
 * Decides, with a counter kept in shared preferences, whether an interstitial should be shown on
 * the app wall.
 */
package com.telsavan.droidbooster.common;

import android.content.Context;

import taltelio.ads.utils.PrefUtil;

public class InterstitialOnAppWallUtil {
    private static final String PREF_CAT = "admobinteronappwall";
    private static final String PREF_KEY = "count";

    /**
     * Counter
     */
    private static final long MAX = 1; //x+1 = interval

    public static boolean checkNeedToShow(Context context) {
        boolean needToShow = false;
        long storedCount = PrefUtil.getLong(context, PREF_CAT, PREF_KEY, 0L);

        // With MAX at 1, a stored 0 returns false and saves 1, and the next call returns true and
        // saves 0 again, so every second call returns true.
        if (storedCount >= MAX) {
            storedCount = 0;
            needToShow = true;
        } else {
            storedCount = storedCount + 1;
        }
        PrefUtil.saveLong(context, PREF_CAT, PREF_KEY, storedCount);

        return needToShow;
    }

}
