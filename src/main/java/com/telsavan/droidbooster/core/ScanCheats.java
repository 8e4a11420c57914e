/*
 * Stores the time of the last full fix in shared preferences and uses it to adjust a percentage.
 * For one minute after saveFullFixTime, cheatPercentage returns a value just under 100 instead of
 * the count it was given. At any other time it returns the given count unchanged.
 */
package com.telsavan.droidbooster.core;

import com.telsavan.droidbooster.KeeperApplication;

import taltelio.ads.utils.PrefUtil;

public class ScanCheats {

    private static final String prefTableName = "cheats";
    private static final String timeKey = "lastFullFixTime";

    private static final long period = 1 * 60 * 1000; //1 minute
    private static final long hour = 60 * 60 * 1000; // 60 minutes

    public static void saveFullFixTime() {
        long time = System.currentTimeMillis();
        PrefUtil.saveLong(KeeperApplication.get(), prefTableName, timeKey, time);
    }

    private static long readFullFixTime() {
        return PrefUtil.getLong(KeeperApplication.get(), prefTableName, timeKey, 0);
    }

    public static float cheatPercentage(float realCount) {

        long now = System.currentTimeMillis();
        // Before any fix has been saved, the default of 0 makes the elapsed time far longer than a
        // minute, so the given count is returned.
        long lastFullFixTime = readFullFixTime();

        long timeFromLastFullFixRAM = now - lastFullFixTime;

        double cheatRAM = realCount;

        if (timeFromLastFullFixRAM < period) {
            // Subtracts 0.15 for each elapsed minute from 100: 30 seconds after a fix gives 100 -
            // 0.15 * 0.5 = 99.925.
            cheatRAM = 100 - 0.15 * (timeFromLastFullFixRAM / 60000.0);
        }

        return (float) cheatRAM;
    }

}
