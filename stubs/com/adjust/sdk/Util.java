// Stand-in for the Adjust attribution SDK: the device id helper, read from the system settings.
package com.adjust.sdk;

import android.content.Context;
import android.provider.Settings;

public final class Util {
    private Util() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
