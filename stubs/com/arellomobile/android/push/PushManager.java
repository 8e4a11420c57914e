// Stand-in for the Pushwoosh push client: there is no push server, so start-up and registration are only
// logged and no push ever arrives from outside.
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void onStartup(Context context) {
        Log.d(TAG, "onStartup");
    }

    public void registerForPushNotifications() {
        Log.d(TAG, "registerForPushNotifications: no push server");
    }
}
