/*
 * Tells whether the current process is the app's main process by comparing the package name with
 * this process's name, looked up in the activity manager's list of running processes.
 */
package com.telsavan.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {
    /**
     * A process with its own name, such as "com.x:remote" for package "com.x", does not match, so
     * the result is false there.
     */
    public static boolean isUIProcess(Context context) {
        boolean isUiProcess = false;
        if (context.getPackageName().equals(getCurrentProcessName(context))) {
            isUiProcess = true;
        }
        return isUiProcess;
    }

    /**
     * Matches this process's pid against each running entry and stops at the first match; with no
     * match it returns the empty string, which makes isUIProcess false.
     */
    public static String getCurrentProcessName(Context context) {
        String res = "";
        int id = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (id == procInfo.pid) {
                res = procInfo.processName;
                break;
            }
        }

        return res;
    }
}
