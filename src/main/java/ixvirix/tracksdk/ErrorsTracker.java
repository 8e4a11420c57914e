package ixvirix.tracksdk;

/**
 * Told about events the tracking server refused (400 or 403); those events are dropped.
 */
public interface ErrorsTracker {
    void onEventSendError(int responseCode, String url);
}
