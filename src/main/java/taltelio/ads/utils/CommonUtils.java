/*
 * Resolves the device's country from its public IP and caches it through PrefUtil. checkForLocale
 * starts a background thread only when nothing is cached yet. That thread queries one geo-IP JSON
 * endpoint and, on an exception, falls back once to the other. getLocation returns the cached
 * value, or the default Locale's country while the cache is empty.
 */
package taltelio.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import taltelio.ads.utils.geo.Geo;
import taltelio.ads.utils.geo.GeoIpInfo;

import java.util.Locale;

public class CommonUtils {

    public static void checkForLocale(final Context context) {
        if (TextUtils.isEmpty(getPrefLocation(context))) {
            // Each call starts its own thread, so two calls made before the first save both fetch,
            // and the later save wins.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    String location = getLocationIpApi(false);
                    // An empty result is saved too. getLocation treats empty as missing and uses
                    // the Locale, and the next checkForLocale call fetches again.
                    savePrefLocation(location, context);
                }
            });
            thread.start();
        }
    }

    private static String getLocationIpInfo(boolean reserved) {
        String locationInfo = "";
        try {
            String json = NetworkUtil.getJSON("http://ipinfo.io/json", 3000);
            // An empty body leaves the result empty without trying the other service, because only
            // an exception triggers the fallback.
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                GeoIpInfo geo = gson.fromJson(json, GeoIpInfo.class);
                locationInfo = geo.country;
            }
        } catch (Exception e) {
            // fall back to the other service once
            if (reserved) {
                // Reached only on the fallback leg, so a second failure ends with an empty string.
                locationInfo = "";
            } else {
                // Passing true makes the other method return empty instead of calling back here,
                // which caps a lookup at two requests.
                locationInfo = getLocationIpApi(true);
            }
        }
        return locationInfo;
    }

    private static String getLocationIpApi(boolean reserved) {
        String locationInfo = "";
        try {
            String json = NetworkUtil.getJSON("http://ip-api.com/json", 3000);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                Geo geo = gson.fromJson(json, Geo.class);
                // Gson leaves countryCode null when the JSON lacks it, and that null is what gets
                // returned and saved.
                locationInfo = geo.countryCode;
            }
        } catch (Exception e) {
            // fall back to the other service once
            if (reserved) {
                locationInfo = "";
            } else {
                locationInfo = getLocationIpInfo(true);
            }
        }
        return locationInfo;
    }

    public static String getLocation(Context context) {
        String location = getPrefLocation(context);
        if (TextUtils.isEmpty(location)) {
            Locale locale = Locale.getDefault();
            location = locale.getCountry();
        }
        return location;
    }

    private static String getPrefLocation(Context context) {
        return PrefUtil.getString(context.getApplicationContext(), "location", "location");
    }

    private static void savePrefLocation(String location, Context context) {
        PrefUtil.saveString(context.getApplicationContext(), "location", "location", location);
    }

    private static String[] facebookPackages = {"com.facebook.orca", "com.facebook.katana", "com.example.facebook", "com.facebook.android"};
}
