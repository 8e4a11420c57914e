/*
 * Kills background processes and reports the memory they held, either for a list given by the
 * caller or, with the no-argument constructor, for the filtered running apps found when the
 * command runs. doExecute walks the list, asks ActivityManager to kill each process by name, and
 * sums each item's recorded PSS bytes. The sum goes back through the callback under KEY_RESULT.
 * The command can be parcelled; the kill-all flag and the list travel together so the receiving
 * side rebuilds the same mode.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.telsavan.droidbooster.models.AppsCleanRamListItem;

import java.util.ArrayList;

public class KillApps extends RunningAppsAbstractCommand {
    private boolean killAll;
    private static final String TAG = KillApps.class.getSimpleName();

    private ArrayList<AppsCleanRamListItem> appsForKill;
    public static String KEY_RESULT = "KEY_RESULT";

    /**
     * Kills only the given items; the list is stored as passed.
     */
    public KillApps(ArrayList<AppsCleanRamListItem> appsForKill) {
        this.appsForKill = appsForKill;
        killAll = false;
    }

    /**
     * Leaves appsForKill unset; doExecute fills it from getFilteredRunningApps at run time.
     */
    public KillApps() {
        killAll = true;
    }

    @Override
    public void doExecute(Intent intent, Context context, ResultReceiver callback) {
        Bundle data = new Bundle();
        if (killAll)
            appsForKill = getFilteredRunningApps(context);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int totalKilled = 0;
        long totalMemoryFreed = 0;
        if (appsForKill != null) {
            for (AppsCleanRamListItem app : appsForKill) {
                // On cancellation it returns without calling notifySuccess, so the callback gets
                // no result.
                if (isCancelled())
                    return;
                // The freed figure is the PSS recorded when the list was built, not measured after
                // the kill: items with 10 MB and 5 MB PSS report 15 MB in bytes.
                totalMemoryFreed += app.getSizeTotalPss();
                ++totalKilled;
                activityManager.killBackgroundProcesses(app.getProcessName());
                Log.i("RAM",
                        " app killed "
                                + app.getProcessName());
            }
        }
        Log.i("RAM", " total apps killed = " + totalKilled
                + " total memory freed = " + totalMemoryFreed);
        data.putLong(KEY_RESULT, totalMemoryFreed);
        notifySuccess(data, callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written first, and the list only for a caller-given list; the Parcel
        // constructor must read them in the same order.
        dest.writeInt(killAll ? 1 : 0);
        if (!killAll)
            dest.writeSerializable(appsForKill);
    }

    private KillApps(Parcel in) {
        killAll = in.readInt() == 1;
        if (!killAll)
            appsForKill = (ArrayList<AppsCleanRamListItem>) in.readSerializable();
    }

    public static final Parcelable.Creator<KillApps> CREATOR = new Parcelable.Creator<KillApps>() {

        @Override
        public KillApps createFromParcel(Parcel source) {
            return new KillApps(source);
        }

        @Override
        public KillApps[] newArray(int size) {
            return new KillApps[size];
        }

    };
}
