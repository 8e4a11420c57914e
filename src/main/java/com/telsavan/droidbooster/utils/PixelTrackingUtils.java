/*
 * Sends a tracking GET request once, built from the request pattern with a random number and
 * Utils.md5 of the Android ID, and retries until it gets HTTP 200; success is then saved in
 * preferences so later doTrack calls do nothing. getInstance keeps one instance holding the first
 * Context it is given. The request runs on a single background thread, and retries are scheduled
 * through a Handler with growing delays.
 */
package com.telsavan.droidbooster.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Util;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.Utils;

import taltelio.ads.utils.PrefUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PixelTrackingUtils {

    private PixelTrackingUtils(Context context) {
        this.context = context;
    }

    static PixelTrackingUtils utils;

    /**
     * The Handler is bound to the thread that constructs the instance, which needs a Looper, and
     * retried doTrack calls run on that thread.
     */
    Handler handler = new Handler();

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The random number is drawn once per process and substituted in the static block, so every
     * request in the process carries the same value.
     */
    public static long RANDOM = (long) (Math.random() * 100000000000000L);
    private static String URL_PATTERN = "http://ad.doubleclick.net/ddm/activity/src=ADVERTISER_ID;cat=ACTIVITY_TAG;type=invmedia;dc_muid=<<MD5 HASH>>;ord=<<RANDOM>>";

    static {
        URL_PATTERN = URL_PATTERN.replace("<<RANDOM>>", String.valueOf(RANDOM));
    }


    private int counter = 0;
    private Context context;


    public static PixelTrackingUtils getInstance(Context context) {
        if (utils == null)
            utils = new PixelTrackingUtils(context);
        return utils;
    }


    private boolean isTracked() {
        return PrefUtil.getBoolean(context, Config.PREFERENCE_NAME,
                context.getString(R.string.key_leadbolt_pixels_tracker), false);
    }


    public void doTrack() {
        if (!isTracked()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String androidId = Util.getAndroidId(context);
                        // This replace changes the static pattern itself, so after the first run
                        // the placeholder is gone and retries reuse the same URL.
                        URL_PATTERN = URL_PATTERN.replace("<<MD5 HASH>>", Utils.md5(androidId));
                        URL url = new URL(URL_PATTERN);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        int responseCode = connection.getResponseCode();
                        connection.disconnect();

                        Log.d("PixelTrackingUtils_", "responseCode - " + responseCode + " URL_PATTERN = " + URL_PATTERN);

                        // Any status other than 200, and any exception, schedules another attempt.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            PrefUtil.saveBoolean(context, Config.PREFERENCE_NAME, context.getString(R.string.key_leadbolt_pixels_tracker), true);
                        } else {
                            postDoTrack();
                        }

                    } catch (Exception e) {
                        postDoTrack();
                        Log.d("PixelTrackingUtils_", "error - " + e + " URL_PATTERN = " + URL_PATTERN);
                    }

                }
            });
        }

    }

    private void postDoTrack() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doTrack();
            }
        }, ++counter * (30 /*seconds*/ * 1000/*millis*/));
    }
}
