// Stand-in for the Facebook app-events logger: events are only logged; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Calls only log and ignore the context; the real logger records and sends events.
 */
public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Context context, String applicationId) {
        Log.d(TAG, "activateApp " + applicationId);
    }

    public static void deactivateApp(Context context, String applicationId) {
        Log.d(TAG, "deactivateApp " + applicationId);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "logPurchase " + purchaseAmount + " " + currency);
    }
}
