package com.telsavan.droidbooster.handlers.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.StatFs;

import com.telsavan.droidbooster.handlers.KeeperBaseCommand;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Parcelable command that clears each listed package's cache and reports success, or an error when
 * the caches could not be cleared, unless cancelled.
 */
public class ClearCacheOfApps extends KeeperBaseCommand {

	public static final Parcelable.Creator<ClearCacheOfApps> CREATOR = new Parcelable.Creator<ClearCacheOfApps>() {
		@Override
		public ClearCacheOfApps createFromParcel(Parcel source) {
			return new ClearCacheOfApps(source);
		}

		@Override
		public ClearCacheOfApps[] newArray(int size) {
			return new ClearCacheOfApps[size];
		}
	};
    private static final String TAG = ClearCacheOfApps.class.getSimpleName();
    private ArrayList<String> packageNames;
	
	/**
	 * Reads the list written by writeToParcel, so the two must stay in the same order.
	 */
	private ClearCacheOfApps(Parcel parcel) {
        packageNames = new ArrayList<String>();
        parcel.readStringList(packageNames);
	}

    public ClearCacheOfApps(ArrayList<String>apps){
        packageNames = apps;
    }

	@Override
	public void doExecute(Intent intent, Context context, ResultReceiver resultReceiver) {
		Bundle resultData = new Bundle();

        boolean cleared = clearCaches(context, packageNames);

        // A cancelled run sends no result to the receiver.
        if(!isCancelled()) {
            if (cleared) {
                notifySuccess(resultData, resultReceiver);
            } else {
                notifyFailure(resultData, resultReceiver);
            }
        }

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(packageNames);
	}


	/**
	 * Clears caches of the given packages through the hidden PackageManager API
	 * and waits for the removal callbacks. Returns false when the caches could not be cleared
	 * or not every callback arrived in time.
	 */
	private boolean clearCaches(Context context, ArrayList<String>applications) {
		int apps =applications.size();
		final Semaphore s = new Semaphore(apps);
		PackageManager pm = context.getPackageManager();
		try {
			// All permits are taken up front, so each onRemoveCompleted call gives one back. The
			// later tryAcquire then waits until every package has reported. With an empty list
			// there are zero permits and it returns at once.
			s.acquire(apps);
			// This method is not in the public SDK, so it is looked up by reflection. If it is
			// missing, the exception is printed, no cache is cleared and false is returned.
			Method m = pm.getClass().getMethod("deleteApplicationCacheFiles", String.class, IPackageDataObserver.class);
			for(String packageName: applications){
				m.invoke(pm, packageName, new IPackageDataObserver.Stub() {
					@Override
					public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
						s.release();
						if(isCancelled())
							s.release(apps); //release all permits if the command was cancelled
					}
				});
			}
			if (!isCancelled()) {
				// Returns once all callbacks have released their permits, or when the timeout
				// of 20 seconds expires.
				return s.tryAcquire(apps, 20000, TimeUnit.MILLISECONDS);
			}
			return true;
		} catch (NoSuchMethodException nsme) {
			nsme.printStackTrace();
		} catch (InvocationTargetException ite) {
			ite.printStackTrace();
		} catch (IllegalAccessException ie) {
			ie.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}

	private long getFreeSpace() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		return (long) stat.getFreeBlocks() * (long) stat.getBlockSize();
	}
}
