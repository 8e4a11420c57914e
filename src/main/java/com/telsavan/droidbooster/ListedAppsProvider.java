package com.telsavan.droidbooster;

import android.content.Context;
import android.content.pm.PackageManager;

import taltelio.ads.utils.PackageUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Fixed package lists: system package prefixes that are never killed or offered for removal,
 * "enemy" apps (other cleaners and boosters, pre-checked in the uninstaller and kept off the app
 * wall) and the apps an app locker is recommended for.
 */
public class ListedAppsProvider {

    private static final String[] SYSTEM_APPS = {
            "android", "com.android", "com.google.android", "com.sec.android", "com.samsung",
            "com.htc", "com.lge", "com.motorola", "com.sonyericsson", "com.qualcomm"
    };

    private static final String[] ENEMIES_APPS = {
            "com.cleanmaster.mguard", "com.piriform.ccleaner", "com.qihoo.security",
            "com.avast.android.cleaner", "com.dianxinos.optimizer.duplay", "com.cleanmaster.security",
            "com.lionmobi.powerclean", "com.antivirus"
    };

    private static final String[] APP_LOCKER_RECOMMENDED_APPS = {
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.snapchat.android", "com.viber.voip", "com.skype.raider", "com.google.android.gm",
            "com.android.gallery3d", "com.google.android.apps.photos"
    };

    /**
     * Package name prefixes; callers match with startsWith.
     */
    public static List<String> getSystemApps(Context context) {
        return Arrays.asList(SYSTEM_APPS);
    }

    public static List<String> getEnemiesApps(Context context) {
        return Arrays.asList(ENEMIES_APPS);
    }

    public static List<String> getInstalledEnemiesApps(Context context) {
        List<String> installed = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : ENEMIES_APPS) {
            if (PackageUtil.isPackageInstalled(packageName, packageManager)) {
                installed.add(packageName);
            }
        }
        return installed;
    }

    /**
     * The labels of the installed ones, in list order, for display.
     */
    public static Set<String> getInstalledApplokerRecommendedApps(Context context) {
        Set<String> installed = new LinkedHashSet<>();
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : APP_LOCKER_RECOMMENDED_APPS) {
            try {
                installed.add(packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(packageName, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return installed;
    }
}
