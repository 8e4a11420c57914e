/*
 * Scans for leftover junk folders of known apps and reports them with storage totals.
 * getAppsWithAdvancedCache walks the DirtyApp records from DirtyAppsProvider and checks each junk
 * location under the external storage root. It measures the folders that exist, groups them per
 * app into DirtyAppForUI items and sums a grand total. doExecute puts that list and total, the
 * device storage sizes and the needUpdateUI flag into a Bundle sent through notifySuccess, and
 * parseResultData turns such a Bundle back into a ResultData. Both the scan and doExecute poll
 * isCancelled and stop without notifying once it is set.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;
import android.util.Pair;

import com.telsavan.droidbooster.DirtyAppsProvider;
import com.telsavan.droidbooster.handlers.KeeperBaseCommand;
import com.telsavan.droidbooster.models.DirtyApp;
import com.telsavan.droidbooster.models.DirtyAppForUI;
import com.telsavan.droidbooster.utils.FsUtils;

import taltelio.ads.utils.PackageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetAppsWithAdvancedCache extends KeeperBaseCommand {


    private static final String TAG = GetAppsWithAdvancedCache.class.getSimpleName();
    /**
     * Bundle key for the total junk size in bytes, stored as a long; KEY_APPS_LIST holds the
     * serialized ArrayList of DirtyAppForUI.
     */
    public static String KEY_RESULT = "KEY_RESULT";

    public static String KEY_APPS_LIST = "KEY_APPS_LIST";

    public static String KEY_NEED_UPDATE_UI = "KEY_NEED_UPDATE_UI";

    /**
     * Echoed back unchanged in the result Bundle; it is the only state written to and read from a
     * Parcel, and the public no-arg constructor leaves it false.
     */
    private boolean needUpdateUI;

    private GetAppsWithAdvancedCache(Parcel in) {
        needUpdateUI = in.readByte() == 1;
    }

    public GetAppsWithAdvancedCache() {
    }

    /**
     * Returns the per-app list and the summed byte total, or null as soon as cancellation is seen,
     * so callers must check isCancelled before touching the pair.
     */
    private Pair<ArrayList<DirtyAppForUI>, Long> getAppsWithAdvancedCache(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String sdCardLocation = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<DirtyApp> dirtyApps = DirtyAppsProvider.getDirtyApps(context);
        Log.e(TAG, "dirty apps in db = " + dirtyApps.size());
        ArrayList<DirtyAppForUI> dirtyAppsWithJunk = new ArrayList<>(5);

        long totalJunkSize = 0;
        for (DirtyApp dirtyApp : dirtyApps) {
            if (isCancelled()) return null;
            DirtyAppForUI dirtyAppForUI = null;
            for (DirtyApp.Junk junk : dirtyApp.getJunk()) {
                if (isCancelled()) return null;

                // Junk locations are relative to the external storage root: a root of
                // /storage/emulated/0 and a location of foo/cache give
                // /storage/emulated/0/foo/cache.
                File file = new File(sdCardLocation + File.separator + junk.getFilesLocation());

                if (file.exists()) {

                    // The UI item is created lazily on the first existing path, so an app whose
                    // junk paths are all missing never gets one.
                    if (dirtyAppForUI == null)
                        dirtyAppForUI = new DirtyAppForUI(dirtyApp.getPkgName(), dirtyApp.getAppName(), PackageUtil.isPackageInstalled(dirtyApp.getPkgName(), packageManager));
                    long junkSize = FsUtils.getFolderSize(file);
                    totalJunkSize += junkSize;
                    dirtyAppForUI.addDirtyAppJunkItem(new DirtyAppForUI.DirtyAppJunkItem(file.getPath(), junk.getJunkName(), junkSize));
                }
            }

            // Example: an app with two junk entries, one missing and one measuring 4096 bytes,
            // yields one item with one junk entry and adds 4096 to the total; an item whose
            // reported junk size is 0 is left out of the list.
            if (dirtyAppForUI != null && dirtyAppForUI.getJunkSize() != 0)
                dirtyAppsWithJunk.add(dirtyAppForUI);
        }
        return new Pair(dirtyAppsWithJunk, totalJunkSize);
    }

    /**
     * Copies back the total junk size, the total memory size and the app list; the available
     * memory size in the Bundle is not read into the result.
     */
    public static ResultData parseResultData(Bundle resultData) {
        ResultData res = new ResultData();
        res.cacheSize = resultData.getLong(KEY_RESULT);
        res.totalMemorySize = resultData.getLong(GetAppsWithCache.KEY_TOTAL_MEMORY_SIZE);
        res.appsWithJunkAdvanced = (ArrayList<DirtyAppForUI>) resultData.getSerializable(KEY_APPS_LIST);
        return res;
    }

    @Override
    public void doExecute(Intent intent, Context context, final ResultReceiver callback) {

        Bundle data = new Bundle();

        long cacheSize = 0;
        Pair<ArrayList<DirtyAppForUI>, Long> dirtyAppsWithJunkAndTotalSize = getAppsWithAdvancedCache(context);

        // Must stay before reading the pair: a cancelled scan returns null, and returning here
        // also skips notifySuccess.
        if (isCancelled()) return;

        cacheSize = dirtyAppsWithJunkAndTotalSize.second;
        data.putLong(KEY_RESULT, cacheSize);
        data.putSerializable(KEY_APPS_LIST, dirtyAppsWithJunkAndTotalSize.first);
        data.putLong(GetAppsWithCache.KEY_TOTAL_MEMORY_SIZE, FsUtils.getTotalInternalAndExternalMemorySize());
        data.putLong(GetAppsWithCache.KEY_AVAILABLE_MEMORY_SIZE, FsUtils.getAvailableInternalAndExternalMemorySize());
        data.putBoolean(KEY_NEED_UPDATE_UI, needUpdateUI);
        notifySuccess(data, callback);
    }

    /**
     * Parcelable holder of a parsed result; writeToParcel and the private Parcel constructor must
     * keep the same field order: cacheSize, totalMemorySize, then the serialized list.
     */
    public static class ResultData implements Parcelable {
        private long cacheSize;
        private long totalMemorySize;

        private ArrayList<DirtyAppForUI> appsWithJunkAdvanced;

        public long getCacheSize() {
            return cacheSize;
        }

        public ArrayList<DirtyAppForUI> getAppsWithJunkAdvanced() {
            return appsWithJunkAdvanced;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(cacheSize);
            dest.writeLong(totalMemorySize);
            dest.writeSerializable(appsWithJunkAdvanced);
        }

        public ResultData() {
        }

        private ResultData(Parcel in) {
            cacheSize = in.readLong();
            totalMemorySize = in.readLong();
            appsWithJunkAdvanced = (ArrayList<DirtyAppForUI>) in.readSerializable();
        }

        public static final Creator<ResultData> CREATOR = new Creator<ResultData>() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes needUpdateUI as a single byte, 1 or 0; the Parcel constructor restores it by
        // comparing with 1.
        dest.writeByte((byte) (needUpdateUI ? 1 : 0));
    }

    public static final Parcelable.Creator<GetAppsWithAdvancedCache> CREATOR = new Parcelable.Creator<GetAppsWithAdvancedCache>() {
        @Override
        public GetAppsWithAdvancedCache createFromParcel(Parcel in) {
            return new GetAppsWithAdvancedCache(in);
        }

        @Override
        public GetAppsWithAdvancedCache[] newArray(int size) {
            return new GetAppsWithAdvancedCache[size];
        }
    };
}
