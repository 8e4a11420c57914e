/*
 * Deletes app junk folders on external storage and reports the number of bytes removed under
 * KEY_RESULT. Built with a list, it deletes the folders in that list. Built with no arguments, it
 * first scans the dirty apps from DirtyAppsProvider to find which junk folders exist, then deletes
 * those. Cancellation is checked between apps, between folders and between scan steps, and a
 * cancelled run returns without sending any status. The clean-all flag and the list are the only
 * state carried across the Parcel.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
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

public class ClearAdvancedCache extends KeeperBaseCommand {
    public static String KEY_RESULT = "KEY_RESULT";
    private static final String TAG = ClearAdvancedCache.class.getSimpleName();

    /**
     * True when no list was given; dirtyApps then stays null until doExecute fills it from the
     * scan.
     */
    private boolean isCleanAll;
    private ArrayList<DirtyAppForUI> dirtyApps;

    public ClearAdvancedCache(ArrayList<DirtyAppForUI> dirtyApps) {
        this.dirtyApps = dirtyApps;
        this.isCleanAll = false;
    }

    public ClearAdvancedCache() {
        this.isCleanAll = true;
    }

    @Override
    public void doExecute(Intent intent, Context context, ResultReceiver callback) {
        Bundle data = new Bundle();
        if (isCleanAll) {
            Pair<ArrayList<DirtyAppForUI>, Long> apps = getAppsWithAdvancedCache(context);
            // null when the scan was cancelled
            if (apps == null)
                return;
            dirtyApps = apps.first;
        }
        if (isCancelled())
            return;

        long cleanedJunkSize = 0;
        for (final DirtyAppForUI dirtyApp : dirtyApps) {
            if (isCancelled())
                return;
            for (DirtyAppForUI.DirtyAppJunkItem junk : dirtyApp.getJunkApps()) {

                if (isCancelled())
                    return;
                File file = new File(junk.getFolderPath());
                cleanedJunkSize += deleteFiles(file);
            }
        }

        data.putLong(KEY_RESULT, cleanedJunkSize);
        notifySuccess(data, callback);
    }

    /**
     * Recursively removes a file or directory tree and returns the sum of the file lengths it met,
     * each read before its delete and counted whether or not the delete succeeds; for files of 10
     * and 20 bytes in one folder it returns 30. Directories add nothing themselves and are deleted
     * after their contents.
     */
    public static long deleteFiles(File dirOrFile) {
        long size = 0l;
        if (dirOrFile.isFile()) {
            size += dirOrFile.length();
            dirOrFile.delete();
        } else {
            File[] files = dirOrFile.listFiles();
            // listFiles gives null for a path that is not a readable directory, including one that
            // does not exist, so nothing is added and only the delete is attempted.
            if (files != null) {
                for (File file : dirOrFile.listFiles()) {
                    size += deleteFiles(file);
                }
            }
            dirOrFile.delete();
        }
        return size;
    }

    private ClearAdvancedCache(Parcel in) {
        // Read order must mirror writeToParcel: the flag first, then the list only when not in
        // clean-all mode.
        isCleanAll = in.readInt() == 1;
        if (!isCleanAll) {
            dirtyApps = (ArrayList<DirtyAppForUI>) in.readSerializable();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isCleanAll ? 1 : 0);
        if (!isCleanAll) {
            dest.writeSerializable(dirtyApps);
        }
    }

    public static final Creator<ClearAdvancedCache> CREATOR = new Creator<ClearAdvancedCache>() {
        @Override
        public ClearAdvancedCache createFromParcel(Parcel in) {
            return new ClearAdvancedCache(in);
        }

        @Override
        public ClearAdvancedCache[] newArray(int size) {
            return new ClearAdvancedCache[size];
        }
    };
    private Pair<ArrayList<DirtyAppForUI>, Long> getAppsWithAdvancedCache(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String sdCardLocation = Environment.getExternalStorageDirectory().getAbsolutePath();


        List<DirtyApp> dirtyApps = DirtyAppsProvider.getDirtyApps(context);
        Log.e(TAG, "dirty apps in db = " + dirtyApps.size());

        ArrayList<DirtyAppForUI> dirtyAppsWithJunk = new ArrayList<>(5);
        long totalJunkSize = 0;

        for (DirtyApp dirtyApp : dirtyApps) {
            if (isCancelled())
                return null;

            DirtyAppForUI dirtyAppForUI = null;

            for (DirtyApp.Junk junk : dirtyApp.getJunk()) {
                if (isCancelled())
                    return null;
                // Junk locations are relative to the external storage root.
                File file = new File(sdCardLocation + File.separator + junk.getFilesLocation());
                if (file.exists()) {
                    // The UI entry is built on the first junk folder that exists, so no entry is
                    // created for an app with no folders present.
                    if (dirtyAppForUI == null) {

                        dirtyAppForUI = new DirtyAppForUI(dirtyApp.getPkgName(),
                                dirtyApp.getAppName(),
                                PackageUtil.isPackageInstalled(dirtyApp.getPkgName(), packageManager)
                        );
                    }


                    long size = FsUtils.getFolderSize(file);
                    totalJunkSize += size;
                    dirtyAppForUI.addDirtyAppJunkItem(new DirtyAppForUI.DirtyAppJunkItem(file.getPath(), junk.getJunkName(), size));
                }
            }
            // Apps whose found folders all measure zero are also left out.
            if (dirtyAppForUI != null && dirtyAppForUI.getJunkSize() != 0) {
                dirtyAppsWithJunk.add(dirtyAppForUI);
            }
        }

        return new Pair<>(dirtyAppsWithJunk, totalJunkSize);
    }
}
