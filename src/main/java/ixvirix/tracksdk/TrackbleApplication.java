package ixvirix.tracksdk;

/**
 * Implemented by the Application that owns the tracker, so the tracker's alarm service can reach
 * it.
 */
public interface TrackbleApplication {
    DaggersTracker getDaggersTracker();
}
