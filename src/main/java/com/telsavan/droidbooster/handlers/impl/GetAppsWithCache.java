/*
 * Measures the cache size of every installed application and reports the apps that have some.
 * getAppsWithCache calls the PackageManager method getPackageSizeInfo through reflection once per
 * installed package. Each asynchronous observer callback adds a list item when the package has
 * cache, sends progress, and releases a semaphore permit. The calling thread waits on those
 * permits for up to 20 seconds. doExecute then drops the app's own package and names containing a
 * colon, sums the remaining cache sizes and sends them with the device storage totals and the
 * needUpdateUI flag via notifySuccess.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.handlers.KeeperBaseCommand;
import com.telsavan.droidbooster.models.AppsCleanCacheListItem;
import com.telsavan.droidbooster.utils.FsUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class GetAppsWithCache extends KeeperBaseCommand {


    private static final String TAG = GetAppsWithCache.class.getSimpleName();
    public static String KEY_RESULT = "KEY_RESULT";
    /**
     * These two memory-size keys are also used by GetAppsWithAdvancedCache, so both commands'
     * Bundles carry the storage totals under the same names.
     */
    public static String KEY_TOTAL_MEMORY_SIZE = "KEY_TOTAL_MEMORY_SIZE";
    public static String KEY_AVAILABLE_MEMORY_SIZE = "KEY_AVAILABLE_MEMORY_SIZE";

    public static String KEY_APPS_LIST = "KEY_APPS_LIST";

    public static String KEY_NEED_UPDATE_UI = "KEY_NEED_UPDATE_UI";

    /**
     * Number of size callbacks received in the current scan; it changes only inside the
     * synchronized block on the result list, is reset to 0 once progress reaches 100, and is not
     * written to the Parcel.
     */
    int count = 0;

    private boolean needUpdateUI;

    private GetAppsWithCache(Parcel in) {
        needUpdateUI = in.readByte() == 1;
    }

    /**
     * needUpdateUI is only carried along: doExecute copies it into the result Bundle under
     * KEY_NEED_UPDATE_UI.
     */
    public GetAppsWithCache(boolean needUpdateUI) {
        this.needUpdateUI = needUpdateUI;
    }

    /**
     * Copies the total cache size, the total memory size and the app list; the available memory
     * size in the Bundle is not read into the result.
     */
    public static ResultData parseResultData(Bundle resultData) {
        ResultData res = new ResultData();
        res.cacheSize = resultData.getLong(KEY_RESULT);
        res.totalMemorySize = resultData.getLong(KEY_TOTAL_MEMORY_SIZE);
        res.appsWithJunk = (ArrayList<AppsCleanCacheListItem>) resultData.getSerializable(KEY_APPS_LIST);
        return res;
    }

    @Override
    public void doExecute(Intent intent, Context context, final ResultReceiver callback) {

        Bundle data = new Bundle();
        ArrayList<AppsCleanCacheListItem> apps;

        long cacheSize = 0;
        apps = getAppsWithCache(context, callback);

        // Checked right after the wait so that a cancelled scan returns without calling
        // notifySuccess.
        if (isCancelled()) return;

        Iterator<AppsCleanCacheListItem> iterator = apps.iterator();
        while (iterator.hasNext()) {
            if (isCancelled()) return;
            AppsCleanCacheListItem item = iterator.next();
            // Removes the app's own package and any package name containing ':' before summing, so
            // the total matches the listed items.
            if (item.getPackageName().equals(Config.PACKAGE_NAME) || item.getPackageName().contains(":"))
                iterator.remove();
        }

        // Example: remaining items of 3072 and 1024 bytes give a KEY_RESULT of 4096; a
        // cancellation seen during this loop returns with nothing sent.
        for (AppsCleanCacheListItem app : apps) {
            if (!isCancelled()) {
                cacheSize += app.getCacheSize();
            } else return;
        }
        data.putSerializable(KEY_APPS_LIST, apps);
        data.putLong(KEY_RESULT, cacheSize);
        data.putLong(KEY_TOTAL_MEMORY_SIZE, FsUtils.getTotalInternalAndExternalMemorySize());
        data.putLong(KEY_AVAILABLE_MEMORY_SIZE, FsUtils.getAvailableInternalAndExternalMemorySize());
        data.putBoolean(KEY_NEED_UPDATE_UI, needUpdateUI);
        notifySuccess(data, callback);

    }

    public static class ResultData implements Parcelable {
        private long cacheSize;
        private long totalMemorySize;

        private ArrayList<AppsCleanCacheListItem> appsWithJunk;

        public long getCacheSize() {
            return cacheSize;
        }

        public long getTotalMemorySize() {
            return totalMemorySize;
        }

        public ArrayList<AppsCleanCacheListItem> getAppsWithJunk() {
            return appsWithJunk;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(cacheSize);
            dest.writeLong(totalMemorySize);
            dest.writeSerializable(appsWithJunk);
        }

        public ResultData() {
        }

        private ResultData(Parcel in) {
            cacheSize = in.readLong();
            totalMemorySize = in.readLong();
            appsWithJunk = (ArrayList<AppsCleanCacheListItem>) in.readSerializable();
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
        dest.writeByte((byte) (needUpdateUI ? 1 : 0));
    }

    /**
     * Recreates the command with only needUpdateUI restored from the Parcel; count starts again at
     * 0.
     */
    public static final Parcelable.Creator<GetAppsWithCache> CREATOR = new Parcelable.Creator<GetAppsWithCache>() {
        @Override
        public GetAppsWithCache createFromParcel(Parcel in) {
            return new GetAppsWithCache(in);
        }

        @Override
        public GetAppsWithCache[] newArray(int size) {
            return new GetAppsWithCache[size];
        }
    };

    /**
     * Returns whatever items were collected when the wait ended; if the reflective lookup or a
     * call throws, the exception is printed and the list holds only the items added so far,
     * possibly none.
     */
    private ArrayList<AppsCleanCacheListItem> getAppsWithCache(Context context, final ResultReceiver callback) {
        final ArrayList<AppsCleanCacheListItem> apps = new ArrayList<>();
        final PackageManager mPackageManager = context.getPackageManager();
        // The size of this list fixes both the permit count and the denominator of the progress
        // percentage.
        final List<ApplicationInfo> mPackages = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        // every package-size callback releases one permit; all permits are taken up front so the final wait blocks until all callbacks arrive
        final int permits = mPackages.size();
        final Semaphore sem = new Semaphore(permits);
        try {
            sem.acquire(permits);
            // Looked up by name and signature (String, IPackageStatsObserver) on the runtime class
            // of the PackageManager instance; if it is not found, NoSuchMethodException is printed
            // and an empty list is returned, since no call has been made yet.
            final Method mGetPackageSizeInfoMethod = mPackageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            for (ApplicationInfo pkg : mPackages) {


                mGetPackageSizeInfoMethod.invoke(mPackageManager, pkg.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {

                        // Guards the shared list and count, which every callback changes.
                        synchronized (apps) {
                            // Only a positive internal cacheSize admits a package, yet the stored
                            // size also adds externalCacheSize: 2048 internal plus 1024 external
                            // gives 3072, while a package with 0 internal cache is skipped
                            // whatever its external cache.
                            if (succeeded && pStats.cacheSize > 0) {
                                try {
                                    String pkg = pStats.packageName;
                                    // The label comes from a fresh lookup of the package; if that
                                    // throws NameNotFoundException, the exception is printed and
                                    // the package is not added.
                                    String appName = mPackageManager.getApplicationLabel(
                                            mPackageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString();
                                    long cacheSize = pStats.cacheSize + pStats.externalCacheSize;
                                    apps.add(new AppsCleanCacheListItem(pkg, appName, cacheSize));
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            count++;
                            // Progress is the percentage of packages answered: with 200 packages
                            // the 50th callback sends 25, and the 200th sends 100 and resets
                            // count.
                            float progress = count * 100f / permits;
                            sendProgress((int) progress, callback);
                            if (progress == 100)
                                count = 0;

                        }

                        // Released outside the lock, once per callback whether or not the package
                        // was added.
                        sem.release();
                        if (isCancelled()) {
                            // On cancellation all permits are released at once, so the waiting
                            // tryAcquire can return before the remaining callbacks arrive or the
                            // 20-second limit passes.
                            sem.release(permits);
                        }

                    }
                });
            }
            // Waits up to 20 seconds for every callback to release its permit. The boolean result
            // is not checked, so if the wait ends early the partial list is returned.
            sem.tryAcquire(permits, 20000, TimeUnit.MILLISECONDS);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return apps;
    }
}
