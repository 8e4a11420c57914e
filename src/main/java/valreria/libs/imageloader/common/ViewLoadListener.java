/*
 * Callback told whether loading into a view succeeded, or failed with a code and message.
 */
package valreria.libs.imageloader.common;

public interface ViewLoadListener {
    void onLoadError(int error, String message);

    void onLoadSuccess();
}
