package com.telsavan.droidbooster.models;

import java.io.Serializable;

/**
 * An installed app with its cache size in bytes. Serializable because GetAppsWithCache puts lists
 * of these into its result Bundle and Parcel.
 */
public class AppsCleanCacheListItem implements Serializable {
    private String packageName;
    private String applicationName;
    private long cacheSize;

    public AppsCleanCacheListItem(String packageName, String applicationName, long cacheSize) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.cacheSize = cacheSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getCacheSize() {
        return cacheSize;
    }
}
