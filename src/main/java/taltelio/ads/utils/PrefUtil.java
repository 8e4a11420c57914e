package taltelio.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values live in the SharedPreferences file named by prefName, opened in multi-process mode so the
 * app's services see what the screens wrote. getString gives null for a missing key.
 */
public class PrefUtil {

    private static SharedPreferences get(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String prefName, String key) {
        return get(context, prefName).getString(key, null);
    }

    public static void saveString(Context context, String prefName, String key, String value) {
        get(context, prefName).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        return get(context, prefName).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String prefName, String key, boolean value) {
        get(context, prefName).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        return get(context, prefName).getInt(key, defValue);
    }

    public static void saveInt(Context context, String prefName, String key, int value) {
        get(context, prefName).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        return get(context, prefName).getLong(key, defValue);
    }

    public static void saveLong(Context context, String prefName, String key, long value) {
        get(context, prefName).edit().putLong(key, value).commit();
    }
}
