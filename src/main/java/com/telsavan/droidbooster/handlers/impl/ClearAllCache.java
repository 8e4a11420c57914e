/*
 * Asks the system to trim app caches by calling PackageManager's freeStorageAndNotify through
 * reflection, then waits about five seconds before reporting success with an empty bundle. The
 * system's per-package completion callbacks are only logged, so the wait, not those callbacks,
 * decides when success is sent. The command carries no state, so its Parcel methods read and write
 * nothing.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;

import com.telsavan.droidbooster.handlers.KeeperBaseCommand;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClearAllCache extends KeeperBaseCommand {
    private static final String TAG = ClearAllCache.class.getSimpleName();


    public ClearAllCache() {

    }

    @Override
    public void doExecute(Intent intent, Context context, ResultReceiver callback) {
        Bundle data = new Bundle();
        clearAllCaches(context, callback);
        // 50 rounds of 100 ms give the roughly five-second wait; cancel is checked each round and
        // ends the command without a status.
        for (int i = 0; i < 50; i++) {
            try {
                if (isCancelled())
                    return;
                Thread.sleep(100);
                Thread.yield();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the wait early but still falls through to the success report.
                break;
            }
        }

        notifySuccess(data, callback);
    }

    private ClearAllCache(Parcel in) {


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<ClearAllCache> CREATOR = new Creator<ClearAllCache>() {
        @Override
        public ClearAllCache createFromParcel(Parcel in) {
            return new ClearAllCache(in);
        }

        @Override
        public ClearAllCache[] newArray(int size) {
            return new ClearAllCache[size];
        }
    };

    private void clearAllCaches(Context context, ResultReceiver callback) {

        PackageManager mPackageManager = context.getPackageManager();
        Bundle data = new Bundle();

        Method freeStorageAndNotify;
        try {
            // The method is looked up by name on the runtime class; if it is absent,
            // NoSuchMethodException leads to notifyFailure.
            freeStorageAndNotify = mPackageManager.getClass().
                    getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);

            // Long.MAX_VALUE asks for as much space as possible to be freed.
            freeStorageAndNotify.invoke(mPackageManager, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(final String packageName, final boolean succeeded) throws RemoteException {
                    Log.d("ClearCacheOfApps", "clearAllCaches onRemoveCompleted() succeeded : " + succeeded + " packageName : " + packageName);
                }
            });
        } catch (NoSuchMethodException e) {
            notifyFailure(data, callback);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            notifyFailure(data, callback);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            notifyFailure(data, callback);
            e.printStackTrace();
        }

    }
}
