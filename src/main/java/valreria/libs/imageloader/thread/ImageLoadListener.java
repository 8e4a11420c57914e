/*
 * Callback for a download: work finished, the local file path, or an error.
 */
package valreria.libs.imageloader.thread;

public interface ImageLoadListener {
    void webWorkIsDone();
    void imageLoaded(String localPath);
    void imageLoadError(int error,String message);
}
