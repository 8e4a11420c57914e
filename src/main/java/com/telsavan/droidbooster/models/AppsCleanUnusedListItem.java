package com.telsavan.droidbooster.models;

import java.io.Serializable;

/**
 * A user-installed app in the uninstaller list. The size (code plus data, in bytes) is 0 until
 * the row's size query has answered.
 */
public class AppsCleanUnusedListItem implements Serializable {
    private int uid;
    private String packageName;
    private String appName;
    private long size;

    public AppsCleanUnusedListItem(int uid, String packageName, String appName, long size) {
        this.uid = uid;
        this.packageName = packageName;
        this.appName = appName;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
