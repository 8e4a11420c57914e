/*
 * Memory cache of bitmaps keyed by name, bounded by an estimated byte total rather than by entry
 * count.
 */
package com.telsavan.droidbooster.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class SweetCache {
    private LruCache<String, Bitmap> mMemoryCache;

    public SweetCache(int size) {
        mMemoryCache = new LruCache<String, Bitmap>(size) {
            // Assumes four bytes per pixel, so a 100 by 100 bitmap counts as 40,000 toward the
            // size limit given to the constructor.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items.
                return bitmap.getWidth() * bitmap.getHeight() * 4;
            }


            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldBitmap, Bitmap newBitmap) {
                System.gc();
                super.entryRemoved(evicted, key, oldBitmap, newBitmap);
            }

        };
    }

    public void addBitmapToMemoryCache(String name, Bitmap bitmap) {
        // An existing entry under the same name is kept, not replaced; the lookup also marks it as
        // recently used.
        if (getFromMemCache(name) == null) {
            mMemoryCache.put(name, bitmap);
        }
    }

    public Bitmap getFromMemCache(String name) {
        return mMemoryCache.get(name);
    }
}
