/*
 * Loads images for ImageViews from local files or http URLs, using a static in-memory cache keyed
 * by path plus thumbnail size and a disk cache for downloads. load checks the memory cache on the
 * calling thread. On a miss it tags the view with a PhotoLoader and runs it on a single-thread
 * executor, which joins or starts a per-URL download (tracked in webTasks, run on a two-thread
 * pool) or goes straight to decoding. Decoding runs on one static thread shared by all instances,
 * through loadPhoto or a MediaStore video preview. Results are posted to the main thread and
 * applied only if the view's tag still names the same path; each loader's volatile work flag is
 * cleared on cancel, error or completion and checked between steps.
 */
package valreria.libs.imageloader.thread;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import valreria.libs.imageloader.common.BitmapLoadListener;
import valreria.libs.imageloader.common.CacheController;
import valreria.libs.imageloader.common.ViewLoadListener;
import valreria.libs.imageloader.config.LoaderConfiguration;
import valreria.libs.imageloader.photo.ImageCache;
import valreria.libs.imageloader.photo.ImageWrapper;
import valreria.libs.imageloader.photo.PhotoLoadListener;

import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * оболочка для работы с изображением в listview и grid
 * библиотека умеет рботать с только с одним типом LoaderConfiguration
 */

public class ImageLoader {

    /**
     * Gates every Log.v call here; with false nothing is logged.
     */
    private static boolean DEBUG = false;

    /**
     * Static, so all ImageLoader instances share this one decode thread, and decodes from
     * different loaders run one after another.
     */
    private static ExecutorService uiloader = Executors.newFixedThreadPool(1);

    /**
     * Per-instance download pool: at most two ImageLoadTask downloads run at once, and the rest
     * queue.
     */
    private ExecutorService webloadworker = Executors.newFixedThreadPool(2);
    /**
     * Runs each PhotoLoader's dispatch step one at a time; that step only picks a route, and the
     * downloading and decoding go to the other pools.
     */
    private ExecutorService service = Executors.newFixedThreadPool(1);
    /**
     * In-flight downloads keyed by requested URL, so a second request for the same URL adds its
     * listener to the running task instead of downloading again; entries are removed when the task
     * reports webWorkIsDone.
     */
    private Hashtable<String, ImageLoadTask> webTasks = new Hashtable<String, ImageLoadTask>();
    private OkHttpClient httpClient;

    private LoaderConfiguration config;
    private Bitmap mLoadingBitmap, couldNotLoadBitmap;
    private Resources resources;
    private Handler uiHandler;
  private CacheController cache;

    /**
     * используется для корректной работы кеширования изображения
     */
    private static ImageCache imageCache;

    /**
     * Private: instances come only from init, which fills every field.
     */
    private ImageLoader() {
    }

    /**
     * Builds a loader and sets all its collaborators. The loading and could-not-load bitmaps are
     * decoded once here, and the Handler is bound to the main looper, so every post lands on the
     * UI thread. Only the first call creates the static memory cache, so its size comes from the
     * first config, and later configs' memoryCacheSize is not applied.
     */
    public static ImageLoader init(Context context, LoaderConfiguration config) {
      ImageLoader res=new ImageLoader();
      res.httpClient = new OkHttpClient();
      res.context = context;
      res.config = config;
      // размер кеша не меняется его нельзя менять во время использования потока
      if (imageCache == null) {
        imageCache = new ImageCache(config.memoryCacheSize);
      }
      res.resources = context.getResources();
      res.mLoadingBitmap = BitmapFactory.decodeResource(res.resources, config.loadingImageResource);
      res.couldNotLoadBitmap = BitmapFactory.decodeResource(res.resources, config.couldnotloadImageResource);
      res.uiHandler = new Handler(context.getMainLooper());
      res.cache=new CacheController(config.cacheDirPath);
      return res;
    }

    /**
     * Decides whether a new load should start for this view. A loader for a different path is
     * cancelled and true is returned. A loader for the same path that is still working gives
     * false, so the view isn't loaded twice. A finished loader, or none, gives true. Example: view
     * tagged for a.jpg, request b.jpg, so the a.jpg loader is cancelled and the result is true.
     */
    private static boolean cancelPotentialWork(String data, ImageView imageView) {
        PhotoLoader loader = getPhotoLoader(imageView);
        if (loader != null) {
            String bitmapData = loader.getPath();
            if (!bitmapData.equals(data)) {
                if (DEBUG)
                    Log.v("ImageLoader", "cancelPotentialWork: cancel loader " + data);
                loader.cancel();
            }else{
                if(loader.isWorked()){
                    if (DEBUG)
                        Log.v("ImageLoader", "cancelPotentialWork: return false");
                    return false;
                }
            }
        }
        if (DEBUG)
            Log.v("ImageLoader", "cancelPotentialWork: return true");
        return true;
    }

    /**
     * Reads the PhotoLoader stored under the same tag key that load sets; null when there is no
     * view or no tag yet.
     */
    private static PhotoLoader getPhotoLoader(ImageView imageView) {
        if (imageView != null) {
            Object o = imageView.getTag(1235123512);
            if (o != null) {
                return (PhotoLoader) o;
            }
        }
        return null;
    }

    /**
     * Passes an empty path so any tagged loader with a non-empty path is cancelled; the result is
     * ignored, and the tag stays on the view.
     */
    public void cancelForce(ImageView imageView) {
        synchronized (imageView) {
            cancelPotentialWork("", imageView);
        }
    }

    /**
     * определяет способо работы логики
     *
     * @return
     */
    public String getTagValue(String path) {
        // The value handed to Utils.setImageBitmap as the tag value; it is the path unchanged.
        return path;
    }

    /**
     * загрузка изображения в вида
     *
     * @param path
     * @param imageView
     */
    public void load(final String path, ImageView imageView, ViewLoadListener viewLoadListener) {
        load(path, imageView, viewLoadListener, null);
    }

    /**
     * On a memory hit the bitmap is delivered at once on the calling thread: to bitmapLoadListener
     * if one is given, otherwise set on the view, with the view listener told of success. On a
     * miss the view shows the loading bitmap (only when there is no bitmap listener), is tagged
     * with the new PhotoLoader, and the loader is queued. A null path is ignored.
     */
    private void load(final String path, ImageView imageView, ViewLoadListener viewLoadListener, BitmapLoadListener bitmapLoadListener) {
        if (path != null) {
            // Locking on the view pairs with verify and cancelForce, so checking, cancelling and
            // re-tagging the view happen as one step.
            synchronized (imageView) {
                if (cancelPotentialWork(path, imageView)) {
                    ImageWrapper b = imageCache.getFromMemCache(getKeyByPath(path));
                    if (b != null) {
                        if(bitmapLoadListener!=null){
                            bitmapLoadListener.bitmapLoaded(b.bitmap);
                        }else {
                            Utils.setImageBitmap(imageView, b, true, resources, null, 250, getTagValue(path));
                            if (viewLoadListener != null) {
                                viewLoadListener.onLoadSuccess();
                            }
                        }
                        if (DEBUG)
                            Log.v("ImageLoader", "load: loaded from cache " + path);
                    } else {
                        // Held weakly so a pending load doesn't keep a discarded view alive; if
                        // the view has been collected, the result is dropped.
                        final WeakReference<ImageView> reference = new WeakReference<ImageView>(imageView);
                        PhotoLoader loader = new PhotoLoader(new PhotoLoadListener() {
                            @Override
                            public void photoLoaded(final ImageWrapper wrapper, boolean instantly) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageView view = reference.get();
                                        if (view != null) {
                                            // Skips the result if the view has since been tagged
                                            // for another path, as happens when a list row is
                                            // reused before its old image arrived.
                                            if (verify(view, path)) {
                                                if (bitmapLoadListener != null) {
                                                    bitmapLoadListener.bitmapLoaded(wrapper.bitmap);
                                                } else {
                                                    Utils.setImageBitmap(view, wrapper, !config.useTransition, resources, config.useLoadBitmapForTransition ? mLoadingBitmap : null, config.transitionTime, getTagValue(path));
                                                }
                                                if (DEBUG)
                                                    Log.v("ImageLoader", "load: loaded " + path);
                                            }
                                        } else {
                                            if (DEBUG)
                                                Log.v("ImageLoader", "load: reference get null");
                                        }
                                    }
                                });

                            }
                        }, path, viewLoadListener, false);
                        if (bitmapLoadListener == null) {
                            BitmapDrawable asyncDrawable = new BitmapDrawable(resources, mLoadingBitmap);
                            imageView.setImageDrawable(asyncDrawable);
                        }
                        // Tagging comes before execute, so cancelPotentialWork and verify can
                        // already see the loader by the time it reports back.
                        imageView.setTag(1235123512, loader);
                        service.execute(loader);
                    }
                }
            }
        }
    }

    /**
     * Fetches a URL into the disk cache without decoding it. A URL already downloading joins that
     * task. A URL already on disk is reported at once on the calling thread with its cache path.
     * Otherwise a new task downloads to the cache path and passes results on to the listener.
     */
    public void loadFileFromWebOnly(final String requestedPath, final ImageLoadListener listener) {
        ImageLoadTask t = webTasks.get(requestedPath);
        if (t == null) {
          if (cache.isCached(requestedPath)) {
              listener.imageLoaded(cache.getPath(requestedPath));
          } else {
            ImageLoadTask webTask = new ImageLoadTask(requestedPath,cache.getPath(requestedPath), new ImageLoadListener() {
                    @Override
                    public void webWorkIsDone() {
                        // Dropping the entry lets a later request for this URL find the file on
                        // disk instead of joining a finished task.
                        webTasks.remove(requestedPath);
                    }

                    @Override
                    public void imageLoaded(String localPath) {
                        listener.imageLoaded(localPath);
                    }

                    @Override
                    public void imageLoadError(int error, String message) {
                        listener.imageLoadError(error, message);
                    }
                }, config.connectionTimeOut, httpClient);
                webTasks.put(requestedPath, webTask);
                webloadworker.execute(webTask);
            }
        }else {
            t.addListener(listener);
        }
    }


    /**
     * Locks the view as load does; true only when the view's current loader requests exactly this
     * path, and false when there is no loader.
     */
    private static boolean verify(ImageView view, String path) {
        synchronized (view) {
            PhotoLoader loader = getPhotoLoader(view);
            if (loader != null) {
                String loaderPath = loader.getPath();
                if (loaderPath.equals(path)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * лоадер изображения, класс не делает никакой работы и не содержит отложенных операций все операции выполняются на том потоке на котором был вызван метод
     *
     * @param path
     * @return
     */
    public synchronized ImageWrapper loadPhoto(String path) {
        // Read errors leave exif null, and decoding goes on without orientation data.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // A null matrix means the bitmap is used as decoded; otherwise it is redrawn through the
        // matrix below.
        Matrix matrix = Utils.getMatrix(exif);

        Bitmap b = null;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, for the sample
        // size below.
        BitmapFactory.decodeFile(path, options);
        // A thumbnail width of -1 skips subsampling, so the image is decoded at full size.
        if (config.thumbnailWidth != -1) {
            // Calculate inSampleSize
            final int reqWidth, reqHeight, photoWidth, photoHeight;
            reqWidth = config.thumbnailWidth;
            reqHeight = config.thumbnailHeight;
            photoWidth = options.outWidth;
            photoHeight = options.outHeight;

            // Ширина/Высота до которой мы будем самплировать
            float inSampleF = Math.max(photoWidth / (float) reqWidth,
                    photoHeight / (float) reqHeight);


            // Rounds the base-2 log of the ratio to the nearest power of two. Example: a 4000x3000
            // photo for a 500x500 thumbnail gives max(8, 6) = 8, log2 3, sample 8. A ratio of 3
            // gives log2 1.58, rounded to 2, sample 4, so the result can come out smaller than
            // requested.
            double logVal = Math.log(inSampleF) / Math.log(2);
            long logInt = Math.round(logVal);

            // Самплировать до степени 2
            int inSample = (int) Math.pow(2, logInt);

            // A photo already smaller than the target gives a negative log: ratio 0.5 gives 2^-1 =
            // 0.5, cast to 0, so the sample is clamped to 1.
            if (inSample <= 1) {
                inSample = 1;
            }

            options.inSampleSize = inSample;
        }
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;


        options.inPreferredConfig = config.config;


        // When decoding fails, a download in the cache folder is deleted (the user's own files are
        // kept) and a wrapper with a null bitmap is returned.
        b = BitmapFactory.decodeFile(path, options);
        ImageWrapper w;
        if (b == null) {
            //Delete bad image
            if (path.startsWith(config.cacheDirPath + File.separator)) new File(path).delete();
            w = new ImageWrapper(null, null);
        } else {
            if (matrix == null) {
                w = new ImageWrapper(b, exif);
            } else {
                // The rotated copy replaces the decode, and the source is recycled at once because
                // nothing else references it.
                Bitmap transitionBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
                        matrix, false);
                b.recycle();

                w = new ImageWrapper(transitionBitmap, exif);
            }
        }

        return w;

    }

    /**
     * метод позволяет вытащить ввервь фраемов с видео
     * работает только с ровно одним видео ибо использует только один поток
     *
     * @param path
     * @return
     */
    public synchronized Bitmap loadVideoPreview(String path) {
        return getVideoThumbnail(context, path);
    }

    /**
     * Prefers a preview MediaStore already has for the video, decoded through loadPhoto with the
     * thumbnail settings; if none is found, it builds a micro-size thumbnail from the file. The
     * cursor is closed on both paths.
     */
    private Bitmap getVideoThumbnail(Context context, String videoPath) {

        // This is 0 when the path isn't in MediaStore, and the thumbnail query then runs with
        // video_id 0.
        long fileID = getVideoIdByPath(context, videoPath);

        // сначала ищем в списке файлов, видео, которое уже имеет превью
        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        String[] args = {String.valueOf(fileID)};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id = ? ", args, null);

        // нашли, берем его
        Bitmap res;
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
            String thumbnail = cursor.getString(index);
            // loadPhoto is synchronized on this instance too; the caller already holds that lock,
            // and Java monitors are reentrant.
            res = loadPhoto(thumbnail).bitmap;
        } else {
            // не нашли, создаем
            res = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
        }
        if (cursor != null) {
            cursor.close();
        }
        return res;
    }

    /**
     * Set by init; used only for the MediaStore queries of video previews.
     */
    private Context context;


    /**
     * Looks the video up by file path in MediaStore's DATA column and returns the first match's
     * _ID.
     */
    private long getVideoIdByPath(Context context, String videoPath) {
        long fileID = 0;

        // получаем id видео по его пути
        String[] projection = {MediaStore.Video.Media._ID};
        String[] args = {videoPath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DATA + "=?", args, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            fileID = cursor.getLong(index);
        }
        if (cursor != null) {
            cursor.close();
        }

        return fileID;
    }

    /**
     * позволяет получить ключ изображений
     *
     * @param originalPath
     * @return
     */
    private String getKeyByPath(String originalPath) {
        // Thumbnail size is part of the key, so loaders with different sizes keep separate entries
        // in the shared static cache. Example: a.jpg with 200x100 gives "a.jpg200100".
        return originalPath + config.thumbnailWidth + config.thumbnailHeight;
    }

    /**
     * One request for one view. run picks a route, download results arrive through the
     * ImageLoadListener methods, and decoding happens in UILoadTask on the shared decode thread.
     * The loader is also the view's tag, which is how a newer load finds and cancels it.
     */
    private class PhotoLoader implements ImageLoadListener, Runnable {
        private final PhotoLoadListener listener;
        private final String requestedPath;
        private final ViewLoadListener viewLoadListener;
        private final boolean fromwebonly;
        private UILoadTask uitask;
        /**
         * Cleared by cancel and by every finish path, and checked before decoding, after it and
         * before callbacks, so a cancelled loader stops at the next check. It is read across
         * threads, hence volatile.
         */
        private volatile boolean work = true;

        public PhotoLoader(PhotoLoadListener listener, String requestedPath, ViewLoadListener viewLoadListener, boolean fromwebonly) {
            this.listener = listener;
            this.requestedPath = requestedPath;
            this.viewLoadListener = viewLoadListener;
            this.fromwebonly = fromwebonly;
        }

        /**
         * Besides stopping this loader, hands it to the cancel of the download running for the
         * same path, if there is one.
         */
        public void cancel() {
            work = false;
            ImageLoadTask webTask = webTasks.get(requestedPath);
            if (webTask != null) {
                webTask.cancel(this);
            }

        }

        public boolean isWorked() {
            return work;
        }

        public String getPath() {
            return requestedPath;
        }

      /**
       * Decode step queued on the static uiloader thread; it clears work when done, whichever
       * branch ran.
       */
      private class UILoadTask implements Runnable{
        private final String localPath;
        private final String originalPath;

        private UILoadTask(String localPath, String originalPath) {
          this.localPath = localPath;
          this.originalPath = originalPath;
        }

        @Override
        public void run() {
          if(!fromwebonly) {
            loadLocalPath(localPath,originalPath);
          }else{
            viewLoadListener.onLoadSuccess();
          }
          work=false;

        }
      }

        /**
         * Takes the video-preview route when the MIME type from the file name contains "video",
         * and otherwise decodes as a photo. A successful result goes to the memory cache under the
         * original path's key (the URL for downloads, not the cache file), then to the listener,
         * which posts to the main thread.
         */
        private void loadLocalPath(String localPath,String originalPath) {
            if (work) {
                ImageWrapper wrapper;
                String mimeType = Utils.getMimeTypeFromPath(localPath);
                if (!TextUtils.isEmpty(mimeType)
                        && mimeType.toLowerCase().contains("video")) {
                    Bitmap res = loadVideoPreview(localPath);
                    wrapper = new ImageWrapper(res, null);
                } else {
                    wrapper = loadPhoto(localPath);
                }
                // Re-checked after the slow decode, so a loader cancelled meanwhile neither caches
                // nor reports.
                if (work) {
                    if (wrapper != null) {
                        // Nothing decoded: shown and reported as an error, not as a success.
                        if (wrapper.bitmap == null) {
                            imageLoadError(ImageLoadTask.ERROR_IO, "could not decode " + localPath);
                        } else if (localPath != null) {
                            imageCache.addBitmapToMemoryCache(getKeyByPath(originalPath), wrapper);
                            if (work) {
                                if (listener != null) {
                                    listener.photoLoaded(wrapper, false);
                                }
                                // Posted after photoLoaded's post, so it runs on the main thread
                                // once the image is set.
                                if (viewLoadListener != null) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewLoadListener.onLoadSuccess();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                work = false;
            }
        }

        /**
         * Every decode, whether from the disk cache, a download or a local file, goes through the
         * one static decode thread.
         */
        private void loadLocal(String localPath,String originalPath){
          uitask=new UILoadTask(localPath,originalPath);
          uiloader.execute(uitask);
        }

        @Override
        public void webWorkIsDone() {
            webTasks.remove(requestedPath);
        }

        @Override
        public void imageLoaded(String localPath) {
          // localPath is where the download landed; requestedPath stays the cache key.
          loadLocal(localPath,requestedPath);
        }

        @Override
        public void imageLoadError(final int error, final String message) {
            // Callbacks fire only when the could-not-load image was decoded. Either way, work is
            // cleared. The view listener is told on the main thread, like onLoadSuccess.
            if (couldNotLoadBitmap != null) {
                if (listener != null) {
                    listener.photoLoaded(new ImageWrapper(couldNotLoadBitmap, null), false);
                }
                if (viewLoadListener != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewLoadListener.onLoadError(error, message);
                        }
                    });
                }
            }
            work = false;
        }

        @Override
        public void run() {
            // Runs on the service thread. An http path joins an existing download, uses the disk
            // copy if one exists, or starts a download with this loader as listener; any other
            // path is decoded directly as a local file.
            if (work) {
                if (requestedPath.startsWith("http")) {
                    ImageLoadTask t = webTasks.get(requestedPath);
                    if (t == null) {
                      if (cache.isCached(requestedPath)) {
                        loadLocal(cache.getPath(requestedPath),requestedPath);
                      } else {
                          ImageLoadTask webTask = new ImageLoadTask(requestedPath, cache.getPath(requestedPath), this, config.connectionTimeOut, httpClient);
                            webTasks.put(requestedPath, webTask);
                            webloadworker.execute(webTask);
                        }
                    }else{
                        t.addListener(this);
                    }
                } else {
                    loadLocal(requestedPath,requestedPath);
                }
            }
        }
    }

}
