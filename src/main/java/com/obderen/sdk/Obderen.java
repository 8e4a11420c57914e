/*
 * Process-wide singleton that reads server URLs from a bundled properties resource and falls back
 * to built-in defaults, per key or for every key if loading fails. getObderen creates the instance
 * on its first call and starts a background thread that sets up usage tracking once. Later calls
 * return the same instance and ignore their context. The URL getters are package-private, for the
 * SDK's own request code.
 */
package com.obderen.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Singleton
 * 
 */
public class Obderen {

    private Context mContext;
    /**
     * Assigned only inside the synchronized getObderen, which guards creation.
     */
    private static Obderen obderen = null;

    private int siteId; // the Obderen assigned siteid for your application.

    private boolean mShouldTrackOpens = true;
    private long mLastOpenTime = 0;

    private UsageTrackingParameterBuilder parameterBuilder = new UsageTrackingParameterBuilder();

    // Configuration Properties
    private String appWallUrl;
    private String adServerUrl;
    private String sdkDataUserDataUrl;
    private String sdkDataUserEventUrl;
    /**
     * Created together with the singleton; being final, the cache object is never replaced.
     */
    private final AppWallMarkupCache appWallCache = new AppWallMarkupCache();
    private String installTrackingUrl;

    private boolean cacheIndicatorEnabled = false;
    private boolean hardwareAcceleratedWall = true;

    /**
     * Read and written only inside the synchronized initUsageTracking, so tracking setup runs at
     * most once.
     */
    private boolean usageTrackingInitialized = false;

    // no public constructor
    private Obderen(Context context) {

        // A null context is allowed and only logged; it is still stored and later passed to usage
        // tracking.
        if (context == null) {
            ObderenLogger.w("obderen.sdk",
                    "Loaded Obderen without context. This is not preferred.");
        }

        this.mContext = context;

        // lookup in config file
        // ---------------- start reading the configuration ------------------

        Properties props = new Properties();

        InputStream propsStream = null;
        try {
            // The resource path is absolute on the classpath; if the file is missing, getResource
            // returns null, the next call throws, and the catch uses all defaults.
            final URL url = Obderen.class
                    .getResource("/com/obderen/config/ObderenConfig.properties");
            propsStream = url.openStream();
            props.load(propsStream);

            // Each key falls back on its own when it is absent or blank, so the file may set only
            // some of the URLs.
            appWallUrl = props.getProperty("appwall.url");
            if (appWallUrl == null || appWallUrl.trim().equals(""))
                appWallUrl = "http://discoverapps.adnetwork.example/";

            adServerUrl = props.getProperty("adserver.url");
            if (adServerUrl == null || adServerUrl.trim().equals(""))
                adServerUrl = "https://ads.adnetwork.example/";

            sdkDataUserDataUrl = props.getProperty("sdk.data.user.data.url");
            if (sdkDataUserDataUrl == null || sdkDataUserDataUrl.trim().equals(""))
                sdkDataUserDataUrl = "http://sdkdata.adnetwork.example/v2/user/data";

            sdkDataUserEventUrl = props.getProperty("sdk.data.user.event.url");
            if (sdkDataUserEventUrl == null || sdkDataUserEventUrl.trim().equals(""))
                sdkDataUserEventUrl = "http://sdkdata.adnetwork.example/v2/user/event";

            installTrackingUrl = props.getProperty("install.tracking.url");
            if (installTrackingUrl == null || installTrackingUrl.trim().equals(""))
                installTrackingUrl = "https://ads.adnetwork.example/";
        } catch (Exception e) {
            // Any failure, including one after some keys were read, resets all five URLs to
            // defaults and overwrites values already loaded.
            ObderenLogger.e("obderen.sdk",
                    "Property initialization error: " + e.getMessage());
            // use deployment values
            ObderenLogger
                    .i("obderen.sdk",
                            "Using default production servers for Obderen configuration");
            appWallUrl = "http://discoverapps.adnetwork.example/";
            adServerUrl = "https://ads.adnetwork.example/";

            // default install tracking url
            installTrackingUrl = "https://ads.adnetwork.example/";

            sdkDataUserDataUrl = "http://sdkdata.adnetwork.example/v2/user/data";
            sdkDataUserEventUrl = "http://sdkdata.adnetwork.example/v2/user/event";

        } finally {
            // A failed close only logs a warning, so a configuration that loaded stays in use.
            if (propsStream != null) {
                try {
                    propsStream.close();
                } catch (IOException e) {
                    ObderenLogger.w("obderen.sdk",
                            "Unable to close properties stream. "
                                    + e.getMessage());
                }
            }
        }

    }

    public static synchronized Obderen getObderen(Context context) {
        // Synchronized on the class, so concurrent first calls create one instance; the context
        // passed on later calls is ignored.
        if (obderen == null) {

            // the obderen object
            obderen = new Obderen(context);

            // Usage tracking needs to run in separate thread
            final Context ctx = context;
            // The thread captures the first caller's context; getObderen returns without waiting,
            // so callers can hold the instance before tracking is ready.
            Runnable r = new Runnable() {

                public void run() {
                    obderen.initUsageTracking(ctx);
                }
            };
            new Thread(r).start();

        }
        return obderen;

    }

    /**
     * Initiate usage tracking in separate thread
     * @param ctx Android context
     */
    private synchronized void initUsageTracking(Context ctx) {
        ObderenLogger.i("obderen.sdk", "initUsageTracking starting in thread: "
                + Thread.currentThread().getName());
        
        // Execute only once
        if (!usageTrackingInitialized) {
            try {

                // If init throws IllegalAccessException, the flag stays false and the error is
                // dropped without logging.
                UsageTrackingParameterBuilder.init(ctx);
                usageTrackingInitialized = true;

            } catch (IllegalAccessException e) {
                // ignored; usage tracking stays uninitialized
            }
        }

    }

    public int getSiteId() {
        return siteId;
    }

    String getAdServerUrl() {
        return adServerUrl;
    }

    String getInstallTrackingUrl() {
        return installTrackingUrl;
    }

}
