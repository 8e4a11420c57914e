package valreria.libs.imageloader.photo;

import android.util.LruCache;

/**
 * Memory cache of decoded images, bounded by their size in kilobytes; the least recently used
 * go first.
 */
public class ImageCache {

    private final LruCache<String, ImageWrapper> memoryCache;

    public ImageCache(int sizeKb) {
        memoryCache = new LruCache<String, ImageWrapper>(sizeKb) {
            @Override
            protected int sizeOf(String key, ImageWrapper value) {
                return Math.max(1, value.bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * A wrapper without a bitmap (a file that failed to decode) is not kept, so it is tried again.
     */
    public void addBitmapToMemoryCache(String key, ImageWrapper wrapper) {
        if (wrapper.bitmap != null) {
            memoryCache.put(key, wrapper);
        }
    }

    public ImageWrapper getFromMemCache(String key) {
        return memoryCache.get(key);
    }
}
