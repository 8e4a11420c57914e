/*
 * Common view of a junk entry that CleanCacheAdapter draws as a row.
 */
package com.telsavan.droidbooster.ui.cache;

public abstract class JunkInfoWrapper {

    public abstract String getApplicationName();

    public abstract String getPackageName();

    public abstract long getCacheSize();
}
