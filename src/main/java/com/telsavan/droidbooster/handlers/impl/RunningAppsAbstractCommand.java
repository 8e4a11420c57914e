/*
 * Builds the list of running app processes, with memory sizes, that a cleaner may kill, for
 * subclasses such as KillApps. getRunningApps samples every running process from ActivityManager,
 * and getFilteredRunningApps then drops this app, names without a dot, processes with no label,
 * and anything counted as a system app. An app counts as a system app if its name starts with an
 * entry of the excluded list or if its first signature equals that of the "android" package. That
 * platform signature is looked up once and cached in a static field shared by all commands.
 * Cancellation is checked in both loops and makes either method return null.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Debug;
import android.util.Log;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.ListedAppsProvider;
import com.telsavan.droidbooster.handlers.KeeperBaseCommand;
import com.telsavan.droidbooster.models.AppsCleanRamListItem;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class RunningAppsAbstractCommand extends KeeperBaseCommand {

    /**
     * Returns null when cancelled before or during filtering. For example, a process named
     * "system" goes for lacking a dot, and one whose label lookup failed goes for its empty app
     * name.
     */
    protected ArrayList<AppsCleanRamListItem> getFilteredRunningApps(Context context) {
        List<String> systemApps = ListedAppsProvider.getSystemApps(context);
        ArrayList<AppsCleanRamListItem> listOfRunningapps = getRunningApps(context);
        if (!isCancelled()) {
            Iterator<AppsCleanRamListItem> iterator = listOfRunningapps.iterator();
            while (iterator.hasNext()) {
                if (isCancelled())
                    return null;
                AppsCleanRamListItem item = iterator.next();
                if (item.getProcessName().equals(Config.PACKAGE_NAME) || !item.getProcessName().contains(".")
                        || item.getAppName().isEmpty()
                        || isSystemApp(item.getProcessName(), context, systemApps))
                    iterator.remove();
            }
            return listOfRunningapps;
        }
        return null;
    }

    protected static boolean isSystemApp(String pkgName,
                                         Context context, List<String> listedApps) {
        // The prefix check runs first, so listed packages never cost a PackageManager lookup.
        return (isExclusionApp(pkgName, listedApps) || hasSystemSignature(
                pkgName, context));
    }

    private static boolean isExclusionApp(String packageName, List<String> listedApps) {
        boolean status = false;
        if (listedApps != null) {
            for (String app : listedApps) {
                // Matching is by prefix, so an entry "com.example" also excludes "com.example.app"
                // and "com.example.app:remote".
                if (packageName.startsWith(app)) {
                    status = true;
                    break;
                }
            }
        } else {
            // With no list loaded, only the signature check can mark a package as a system app.
            Log.e(GetRunningApps.class.getSimpleName(), "WARNING SYSTEM APPS NOT LOADED");
        }
        return status;
    }

    private static Signature systemSignature = null;

    /**
     * Any failure, such as a process name that is not an installed package or an unreadable
     * signature, yields false and the process stays killable.
     */
    private static boolean hasSystemSignature(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean retValue = false;

        try {
            Signature systemSignature = getSystemSignature(packageManager);
            Signature foundSignature = getPackageSignature(packageName,
                    packageManager);
            retValue = (systemSignature.equals(foundSignature));
        } catch (Exception e) {
            Log.w("Exc", e);
        }

        return retValue;
    }

    private static Signature getSystemSignature(PackageManager packageManager)
            throws SignatureException {
        // The cache is filled only on success; after a failure it stays null and the next call
        // tries again.
        if (systemSignature == null) {
            try {
                systemSignature = getPackageSignature("android",
                        packageManager);
            } catch (Exception e) {
                throw new SignatureException(
                        "System package signature is invalid or doesn't exist");
            }
        }

        return systemSignature;
    }

    private static Signature getPackageSignature(String packageName,
                                                 PackageManager packageManager) throws Exception {
        PackageInfo pInfo = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);

        // Only the first signature is compared; a package with an empty signature array throws,
        // which the caller treats as not system.
        if (pInfo.signatures.length > 0)
            return pInfo.signatures[0];
        else
            throw new SignatureException("No signature for package");
    }

    /**
     * Each running process gives one item, sizes converted from the kilobytes Debug.MemoryInfo
     * reports to bytes. Returns null if cancelled mid-loop.
     */
    private ArrayList<AppsCleanRamListItem> getRunningApps(Context context) {
        ArrayList<AppsCleanRamListItem> result = new ArrayList<>();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> runnings = activityManager
                .getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo ri : runnings) {
            if (isCancelled()) {
                result = null;
                break;
            }
            int pid = ri.pid;
            String processName = ri.processName;
            ApplicationInfo ai = null;
            try {
                // The process name is used as the package name; when no package matches, the label
                // below is empty and filtering later drops the item.
                ai = pm.getApplicationInfo(processName, 0);
            } catch (PackageManager.NameNotFoundException e1) {
                // not interest;
            }
            String appName = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
            // One pid is passed, so this loop adds at most one item per process; arguments go in
            // constructor order: private dirty, PSS, shared dirty.
            for (Debug.MemoryInfo mi : activityManager
                    .getProcessMemoryInfo(new int[]{pid}))
                result.add(new AppsCleanRamListItem(appName, processName, pid,
                        mi.getTotalPrivateDirty() * 1024, mi.getTotalPss() * 1024,
                        mi.getTotalSharedDirty() * 1024));
        }
        return result;
    }
}
