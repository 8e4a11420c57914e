package valreria.libs.imageloader.thread;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import valreria.libs.imageloader.photo.ImageWrapper;

public class Utils {

    /**
     * Shows the image at once, or fades it in over transitionTime ms from loadingBitmap (from
     * nothing when that is null). The view's tag is set to tagValue. A wrapper without a bitmap
     * leaves the view as it is.
     */
    public static void setImageBitmap(ImageView imageView, ImageWrapper wrapper, boolean instantly, Resources resources,
                                      Bitmap loadingBitmap, int transitionTime, String tagValue) {
        if (wrapper.bitmap == null) {
            return;
        }
        if (instantly) {
            imageView.setImageBitmap(wrapper.bitmap);
        } else {
            Drawable from = loadingBitmap != null ? new BitmapDrawable(resources, loadingBitmap) : new ColorDrawable(Color.TRANSPARENT);
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{from, new BitmapDrawable(resources, wrapper.bitmap)});
            imageView.setImageDrawable(transition);
            transition.startTransition(transitionTime);
        }
        imageView.setTag(tagValue);
    }

    /**
     * The rotation that turns the image upright as its EXIF orientation says; null when none is
     * needed or exif is null.
     */
    public static Matrix getMatrix(ExifInterface exif) {
        if (exif == null) {
            return null;
        }
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return matrix;
    }

    /**
     * The MIME type from the file extension, e.g. "video/mp4"; null when the extension is unknown.
     */
    public static String getMimeTypeFromPath(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
