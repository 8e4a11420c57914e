/*
 * Collects installed-app lists and device RAM figures. doExecute takes the list from
 * getFilteredRunningApps, adds total RAM from getTotalRAM and available RAM from
 * ActivityManager.MemoryInfo, and sends them with the needUpdateUI flag through notifySuccess
 * unless the command was cancelled. The static methods getDownloadedApps and getFilteredApps build
 * a list of installed non-system apps without needing a command instance, and getFilteredApps
 * applies further filters. parseResultData and ResultData carry the running-app list and both
 * memory figures back to the receiver.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.ListedAppsProvider;
import com.telsavan.droidbooster.models.AppsCleanRamListItem;
import com.telsavan.droidbooster.models.AppsCleanUnusedListItem;
import com.telsavan.droidbooster.utils.UIUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetRunningApps extends RunningAppsAbstractCommand {


    private static final String TAG = GetRunningApps.class.getSimpleName();
    /**
     * Same key string as KEY_RESULT in the cache commands, but here it holds the serialized
     * ArrayList of AppsCleanRamListItem rather than a long.
     */
    public static String KEY_RESULT = "KEY_RESULT";
    public static String KEY_TOTAL_MEMORY= "KEY_TOTAL_MEMORY";
    public static String KEY_AVAILABLE_MEMORY= "KEY_AVAILABLE_MEMORY";
    public static String KEY_NEED_UPDATE_UI = "KEY_NEED_UPDATE_UI";

    private boolean needUpdateUI;

    private GetRunningApps(Parcel in) {
        needUpdateUI = in.readByte() == 1;
    }

    public GetRunningApps(boolean needUpdateUI) {
        this.needUpdateUI = needUpdateUI;
    }

    /**
     * Starts from getDownloadedApps, so FLAG_SYSTEM apps are already gone. It then removes the
     * app's own package, package names without a '.', apps with an empty label, and any package
     * that isSystemApp reports, given the list from ListedAppsProvider.
     */
    public static ArrayList<AppsCleanUnusedListItem> getFilteredApps(Context context) {
        List<String> systemApps = ListedAppsProvider.getSystemApps(context);
        ArrayList<AppsCleanUnusedListItem> runningApps = getDownloadedApps(context);

        Iterator<AppsCleanUnusedListItem> iterator = runningApps.iterator();
        while (iterator.hasNext()) {
            AppsCleanUnusedListItem item = iterator.next();
            if (item.getPackageName().equals(Config.PACKAGE_NAME)
                    || !item.getPackageName().contains(".")
                    || item.getAppName().isEmpty()
                    || isSystemApp(item.getPackageName(), context, systemApps))
                iterator.remove();
        }
       return runningApps;
    }

    public static ArrayList<AppsCleanUnusedListItem> getDownloadedApps(Context context) {

        ArrayList<AppsCleanUnusedListItem> listItems = new ArrayList<>();
        PackageManager pm = context.getPackageManager(); // To get Package Info from Package Manager
        List<ApplicationInfo> packages = null;
        try {
            // Any exception from this query leaves an empty list instead of propagating, so
            // callers get a list, possibly empty, rather than an exception.
            packages = pm.getInstalledApplications(0);
        } catch (Exception e) {
            e.printStackTrace();
            packages = new ArrayList<>();
        }

        for (ApplicationInfo packageInfo : packages) {
            Log.d(TAG, "Installed package :" + packageInfo.packageName);
            // Keeps only apps without FLAG_SYSTEM; each item gets the uid, the package name and
            // the label, with 0 as the last argument.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                listItems.add(new AppsCleanUnusedListItem(packageInfo.uid, packageInfo.packageName, pm.getApplicationLabel(packageInfo).toString(), 0));
        }

        return listItems;
    }

    /**
     * Reads the list from KEY_RESULT and both memory figures; needUpdateUI is not copied into
     * ResultData.
     */
    public static ResultData parseResultData(Bundle resultData){
        ResultData res = new ResultData();
        res.runningAppsForClean = (ArrayList<AppsCleanRamListItem> )resultData.getSerializable(KEY_RESULT);
        res.totalMemory = resultData.getLong(KEY_TOTAL_MEMORY);
        res.availableMemory = resultData.getLong(KEY_AVAILABLE_MEMORY);
        return res;
    }

    @Override
    public void doExecute(Intent intent, Context context, ResultReceiver
            callback) {
        Bundle data = new Bundle();
        ArrayList<AppsCleanRamListItem> runningApps = getFilteredRunningApps(context);
        // When cancelled, nothing is sent to the callback, not even the memory figures.
        if (!isCancelled()) {
            data.putSerializable(KEY_RESULT, runningApps);


                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                // getMemoryInfo fills memoryInfo in place; availMem is in bytes, the same unit
                // getTotalRAM returns.
                activityManager.getMemoryInfo(memoryInfo);

            long total = getTotalRAM(context);
            long available = memoryInfo.availMem;
            data.putLong(KEY_TOTAL_MEMORY, total);
            data.putLong(KEY_AVAILABLE_MEMORY, available);
            data.putBoolean(KEY_NEED_UPDATE_UI, needUpdateUI);
            notifySuccess(data, callback);
            // Logging runs after the result is sent and only formats the same values for display.
            Log.i("RAM"," memoryInfo.availMem " + UIUtils.byteCountToDisplaySizeWithUnits(available) + "\n" );
            Log.i("RAM"," memoryInfo.threshold " + UIUtils.byteCountToDisplaySizeWithUnits(memoryInfo.threshold) + "\n");
            Log.i("RAM"," memoryInfo.totalMem " + UIUtils.byteCountToDisplaySizeWithUnits(total) + "\n" );
            Log.i("RAM"," ________________________________________________________________________________");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only needUpdateUI crosses the Parcel; CREATOR rebuilds the command through the private
        // constructor.
        dest.writeByte((byte) (needUpdateUI ? 1 : 0));
    }

    public static final Parcelable.Creator<GetRunningApps> CREATOR = new Parcelable.Creator<GetRunningApps>() {
        @Override
        public GetRunningApps createFromParcel(Parcel in) {
            return new GetRunningApps(in);
        }

        @Override
        public GetRunningApps[] newArray(int size) {
            return new GetRunningApps[size];
        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private long getTotalRAM(final Context context) {

        long totalRAM = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // MemoryInfo.totalMem is unavailable before API 16; read the first line of /proc/meminfo (in kB)
            try {
                RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
                String load = reader.readLine();
                // The loop keeps the last run of digits on the line: for "MemTotal:  2048000 kB"
                // it gives 2048000, and multiplying by 1024 yields 2097152000 bytes.
                Pattern p = Pattern.compile("(\\d+)");
                Matcher m = p.matcher(load);
                String value = "";
                while (m.find()) {
                    value = m.group(1);
                }
                reader.close();
                totalRAM = (long) (Double.parseDouble(value) * 1024);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);
            totalRAM = mi.totalMem;
        }
        return totalRAM;
    }

    /**
     * Parcelable result; writeToParcel and the private Parcel constructor share the order:
     * serialized list, totalMemory, then availableMemory.
     */
    public static class ResultData implements Parcelable {

        /**
         * parseResultData overwrites all three fields; a missing key gives null for the list and 0
         * for the longs.
         */
        ArrayList<AppsCleanRamListItem> runningAppsForClean = null;
        long totalMemory = 0;
        long availableMemory = 0;

        public ResultData() {
        }

        public ArrayList<AppsCleanRamListItem> getRunningAppsForClean() {
            return runningAppsForClean;
        }

        public long getTotalMemory() {
            return totalMemory;
        }

        public long getAvailableMemory() {
            return availableMemory;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(runningAppsForClean);
            dest.writeLong(totalMemory);
            dest.writeLong(availableMemory);
        }

        private ResultData(Parcel in) {
            runningAppsForClean = (ArrayList<AppsCleanRamListItem>) in.readSerializable();
            totalMemory = in.readLong();
            availableMemory = in.readLong();
        }

        public static final Parcelable.Creator<ResultData> CREATOR = new Parcelable.Creator<ResultData>() {
            @Override
            public ResultData createFromParcel(Parcel source) {
                return new ResultData(source);
            }

            @Override
            public ResultData[] newArray(int size) {
                return new ResultData[size];
            }
        };
    }
}
