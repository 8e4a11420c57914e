/*
 * Callback that receives a loaded Bitmap instead of it being set on a view.
 */
package valreria.libs.imageloader.common;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void bitmapLoaded(final Bitmap bitmap);
}
