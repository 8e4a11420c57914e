/*
 * Reports whether the top activity of the front task is a home-screen activity. It lists the
 * activities that handle MAIN with category HOME, takes the first task from getRunningTasks, and
 * compares that task's top activity class name with each home activity name. A missing task list,
 * task or class name gives false.
 */
package com.telsavan.droidbooster.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class TaskUtil {

    public static boolean isLauncherInFront(Context context) {
        boolean isInFront = false;
        PackageManager packageManager = context.getPackageManager();

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> homeActivities = packageManager.queryIntentActivities(homeIntent, 0);

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runTaskList = mActivityManager.getRunningTasks(2);

        if (runTaskList == null || runTaskList.size() == 0) {
            return isInFront;
        }

        ActivityManager.RunningTaskInfo topActivityTaskInfo = runTaskList.get(0);

        if (topActivityTaskInfo == null) {
            return isInFront;
        }

        // Only class names are compared, not package names, so any activity with a matching class
        // name counts.
        String topActivity = topActivityTaskInfo.topActivity.getClassName();
        if (TextUtils.isEmpty(topActivity)) {
            return isInFront;
        }

        for (ResolveInfo i :
                homeActivities) {
            if (topActivity.equals(i.activityInfo.name)) {
                isInFront = true;
                break;
            }
        }
        return isInFront;
    }
}
