package com.telsavan.droidbooster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the events after which the user may be asked to rate the app, one counter per option.
 */
public class RateAppUtil {
    private static final String PREFS_NAME = "rate_app";

    private final SharedPreferences prefs;

    public RateAppUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setOption(String option) {
        prefs.edit().putInt(option, prefs.getInt(option, 0) + 1).apply();
    }
}
