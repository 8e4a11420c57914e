package valreria.libs.imageloader.config;

import android.graphics.Bitmap;

import valreria.libs.imageloader.R;

/**
 * Settings of one ImageLoader, made with Builder. Fields are read directly by ImageLoader.
 */
public class LoaderConfiguration {

    /** memory cache size in kilobytes */
    public int memoryCacheSize;
    /** where downloaded images are kept as files */
    public String cacheDirPath;
    /** -1 decodes at full size */
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int loadingImageResource;
    public int couldnotloadImageResource;
    public boolean useTransition;
    /** fade from the loading image instead of from nothing */
    public boolean useLoadBitmapForTransition;
    /** fade time in ms */
    public int transitionTime;
    /** connect and read timeout of a download in ms */
    public int connectionTimeOut;
    public Bitmap.Config config;

    private LoaderConfiguration() {
    }

    public static class Builder {
        private final LoaderConfiguration conf = new LoaderConfiguration();

        public Builder() {
            // an eighth of the heap, as LruCache examples advise
            conf.memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            conf.thumbnailWidth = -1;
            conf.thumbnailHeight = -1;
            conf.loadingImageResource = R.drawable.ic_launcher;
            conf.couldnotloadImageResource = R.drawable.ic_launcher;
            conf.useTransition = true;
            conf.useLoadBitmapForTransition = false;
            conf.transitionTime = 250;
            conf.connectionTimeOut = 15000;
            conf.config = Bitmap.Config.ARGB_8888;
        }

        public Builder setCacheDirPath(String cacheDirPath) {
            conf.cacheDirPath = cacheDirPath;
            return this;
        }

        public Builder setThumbnailSize(int width, int height) {
            conf.thumbnailWidth = width;
            conf.thumbnailHeight = height;
            return this;
        }

        public Builder setUseTransition(boolean useTransition) {
            conf.useTransition = useTransition;
            return this;
        }

        public Builder setLoadingImageResource(int resource) {
            conf.loadingImageResource = resource;
            return this;
        }

        public Builder setCouldNotLoadImageResource(int resource) {
            conf.couldnotloadImageResource = resource;
            return this;
        }

        public LoaderConfiguration build() {
            return conf;
        }
    }
}
