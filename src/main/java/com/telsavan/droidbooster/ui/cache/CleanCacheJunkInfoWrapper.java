/*
 * Adapts a plain cache list item to JunkInfoWrapper by passing each getter through to it. It has
 * no check state, so its row in CleanCacheAdapter shows no checkbox.
 */
package com.telsavan.droidbooster.ui.cache;

import com.telsavan.droidbooster.models.AppsCleanCacheListItem;

public class CleanCacheJunkInfoWrapper extends JunkInfoWrapper {

    private AppsCleanCacheListItem item;

    public CleanCacheJunkInfoWrapper(AppsCleanCacheListItem item) {
        this.item = item;
    }

    @Override
    public String getApplicationName() {
        return item.getApplicationName();
    }

    @Override
    public String getPackageName() {
        return item.getPackageName();
    }

    @Override
    public long getCacheSize() {
        return item.getCacheSize();
    }

}
