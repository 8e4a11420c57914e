// Stand-in for the Adjust attribution SDK (3.x calls): sessions and events are only logged; nothing is sent.
package com.adjust.sdk;

import android.app.Activity;
import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(String eventToken) {
        Log.d(TAG, "trackEvent " + eventToken);
    }
}
