package valreria.libs.imageloader.thread;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Downloads one URL into its cache file and tells every listener: first webWorkIsDone, then
 * imageLoaded with the file path or imageLoadError with the HTTP status (ERROR_IO when the
 * connection or the file failed). A listener added after the end is told at once.
 */
public class ImageLoadTask implements Runnable {

    public static final int ERROR_IO = -1;

    private final String url;
    private final String localPath;
    private final OkHttpClient httpClient;
    private final List<ImageLoadListener> listeners = new ArrayList<ImageLoadListener>();
    private boolean finished;
    private int error;
    private String message;

    public ImageLoadTask(String url, String localPath, ImageLoadListener listener, int timeout, OkHttpClient httpClient) {
        this.url = url;
        this.localPath = localPath;
        this.httpClient = httpClient.clone();
        this.httpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        this.httpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        listeners.add(listener);
    }

    public void addListener(ImageLoadListener listener) {
        synchronized (this) {
            if (!finished) {
                listeners.add(listener);
                return;
            }
        }
        notify(listener);
    }

    /**
     * The listener is no longer told; the download goes on for the others and for the cache.
     */
    public synchronized void cancel(ImageLoadListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void run() {
        try {
            Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful()) {
                save(response.body().byteStream());
            } else {
                error = response.code();
                message = "HTTP " + response.code() + " for " + url;
            }
            response.body().close();
        } catch (IOException e) {
            error = ERROR_IO;
            message = e.toString();
        }
        List<ImageLoadListener> toNotify;
        synchronized (this) {
            finished = true;
            toNotify = new ArrayList<ImageLoadListener>(listeners);
        }
        for (ImageLoadListener listener : toNotify) {
            notify(listener);
        }
    }

    /**
     * Writes to a temporary file first, so the cache never sees a half-written image.
     */
    private void save(InputStream in) throws IOException {
        File file = new File(localPath);
        File tmp = new File(localPath + ".tmp");
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("could not write " + localPath);
        }
    }

    private void notify(ImageLoadListener listener) {
        listener.webWorkIsDone();
        if (error == 0) {
            listener.imageLoaded(localPath);
        } else {
            listener.imageLoadError(error, message);
        }
    }
}
