/*
 * Identifies an app by package name and resolves its label through PackageManager when built from
 * an ApplicationInfo. Its launch intent and icon are fetched fresh from PackageManager on each
 * call rather than stored. Equality, hashing and toString all use the package name alone.
 */
package com.telsavan.droidbooster.models;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class GameAppItem {
    private String packageName, appName;

    /**
     * Leaves appName null; only the ApplicationInfo paths fill it.
     */
    public GameAppItem(String packageName) {
        super();
        this.packageName = packageName;
    }

    /**
     * Throws NameNotFoundException when no installed package has this name.
     */
    public GameAppItem(String packageName, Context context) throws PackageManager.NameNotFoundException {
        this(context.getPackageManager().getApplicationInfo(packageName, 0), context);
    }

    public GameAppItem(ApplicationInfo packageInfo, Context context) {
        super();
        this.packageName = packageInfo.packageName;
        this.appName = initAppName(packageInfo, context);
    }

    private String initAppName(ApplicationInfo ai, Context context) {
        PackageManager pm = context.getPackageManager();
        // Falls back to "(unknown)" when given no ApplicationInfo.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public Intent getLauncher(Context context) {
        // Returns null when the package has no launchable activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Throws NameNotFoundException if the package has been uninstalled since the item was made.
     */
    public Drawable getIcon(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationIcon(packageName);
    }

    @Override
    public String toString() {
        return packageName;
    }

    @Override
    public boolean equals(Object another) {
        if (!(another instanceof GameAppItem))
            return false;

        // Items with the same package name are equal even when their labels differ.
        return packageName.equals(((GameAppItem)another).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
