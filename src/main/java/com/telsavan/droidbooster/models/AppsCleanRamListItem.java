/*
 * Holds one sampled running process: label, process name, pid and three memory sizes in bytes. It
 * is Serializable so a list of items can be written into a Parcel by KillApps. Equality and
 * hashing use only the pid, label and process name, so two samples of the same process with
 * different memory figures compare equal and collapse in hash-based sets.
 */
package com.telsavan.droidbooster.models;

import com.telsavan.droidbooster.utils.UIUtils;

import java.io.Serializable;

public class AppsCleanRamListItem implements Serializable {
    /**
     * details about the process name.
     */
    private String mProcessName;
    /**
     * details about the process pid.
     */
    private int mPId;

    private String appName;

    /**
     * details about the process total bytes of pss per process.
     */
    private long mSizeTotalPss;
    /**
     * details about the process total bytes of shared dirty.
     */
    private long mSizeTotalSharedDirty;
    /**
     * details about the process total bytes of private dirty.
     */
    private long mSizeTotalPrivateDirty;

    /**
     * The size parameters come in the order private dirty, PSS, shared dirty, unlike the field
     * declarations; callers pass bytes, not kilobytes.
     */
    public AppsCleanRamListItem(String appName, String mProcessName, int mPId,
                                long mSizeTotalPrivateDirty, long mSizeTotalPss,
                                long mSizeTotalSharedDirty) {
        this.mProcessName = mProcessName;
        this.appName = appName;
        this.mPId = mPId;
        this.mSizeTotalPrivateDirty = mSizeTotalPrivateDirty;
        this.mSizeTotalPss = mSizeTotalPss;
        this.mSizeTotalSharedDirty = mSizeTotalSharedDirty;
    }

    public String getProcessName() {
        return mProcessName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * KillApps adds this up as the memory freed by a kill.
     */
    public long getSizeTotalPss() {
        return mSizeTotalPss;
    }

    @Override
    public String toString() {
        // Sizes are shown through UIUtils.byteCountToDisplaySizeWithUnits, each field on its own
        // line.
        return "AppsCleanRamListItem{" +
                "\nmProcessName='" + mProcessName + '\'' +
                ",\nmPId=" + mPId +
                ",\nmSizeTotalPrivateDirty=" + UIUtils.byteCountToDisplaySizeWithUnits(mSizeTotalPrivateDirty) +
                ",\nmSizeTotalPss=" + UIUtils.byteCountToDisplaySizeWithUnits(mSizeTotalPss) +
                ",\nmSizeTotalSharedDirty=" + UIUtils.byteCountToDisplaySizeWithUnits(mSizeTotalSharedDirty) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppsCleanRamListItem)) return false;

        AppsCleanRamListItem that = (AppsCleanRamListItem) o;

        // Null-safe comparison of pid, label and process name; memory sizes are deliberately left
        // out.
        return mPId == that.mPId && !(appName != null ? !appName.equals(that.appName) : that.appName != null) && !(mProcessName != null ? !mProcessName.equals(that.mProcessName) : that.mProcessName != null);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal items always share a hash code.
        int result = mProcessName != null ? mProcessName.hashCode() : 0;
        result = 31 * result + (appName != null ? appName.hashCode() : 0);
        result = 31 * result + mPId;
        return result;
    }
}
