package valreria.libs.imageloader.photo;

import android.graphics.Bitmap;
import android.media.ExifInterface;

/**
 * A decoded image with the EXIF data of its file (null when there was none). bitmap is null when
 * the file could not be decoded.
 */
public class ImageWrapper {
    public final Bitmap bitmap;
    public final ExifInterface exif;

    public ImageWrapper(Bitmap bitmap, ExifInterface exif) {
        this.bitmap = bitmap;
        this.exif = exif;
    }
}
