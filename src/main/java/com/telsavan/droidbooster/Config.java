/*
 * Holds mutable static settings read across the app: alarm timings in milliseconds, package names,
 * the preference file name, memory percentage thresholds and URL-encoded referrer strings.
 */
package com.telsavan.droidbooster;

public class Config {
    /**
     * 1000*60*60 = 3,600,000 ms, one hour.
     */
    public static long PERIOD_FOR_SERVICE_RUN = 1000 * 60 * 60;
    public static long DELAY_BEFORE_FIRST_RUN = 1000 * 60 * 60;
    public static String PACKAGE_NAME = "com.telsavan.droidbooster";
    public static String PACKAGE_NAME_APP_LOCKER = "com.telsavan.applocker";
    public static String PACKAGE_NAME_BATTERY_SAVER = "com.telsavan.batterysaver";
    public static boolean IS_SCAN_IN_BACKGROUND_ENABLED = true;
    public static int FREE_RAM_MEMORY_PERCENT = 50;
    public static int FREE_MEMORY_PERCENT = 50;
    public static boolean USE_WIDGET = true;
    public static String PREFERENCE_NAME = "global_pref";
    /**
     * 1000*60*60*24 = 86,400,000 ms, one day; the int product fits without overflow.
     */
    public static long NOTIFICATION_ABOUT_RAM_JUNK_RUNNING_APPS_PERIOD = 1000*60*60*24;
    public static String REFERRER_FREE = "utm_source%3DExamplePublisher%26utm_campaign%3DDroidBooster";
    public static String REFERRER_PRO = "utm_source%3DExamplePublisher%26utm_campaign%3DDroidBoosterPro";
}
