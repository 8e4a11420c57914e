/*
 * Represents an ad click as a tracking event named "fb/click", with the same parameters as the
 * other click event: device id, encoded placement, build-time sendDate and stored eventDate.
 */
package ixvirix.tracksdk.events;

import android.net.Uri;

import ixvirix.tracksdk.util.Utils;

public class FBClickEvent extends TrackbleEvent {
    String placement;
    public FBClickEvent(long eventDate, String placement) {
        super(eventDate);
        this.placement = placement;
    }

    @Override
    public String getEventName() {
        return "fb/click";
    }

    @Override
    public String getParamsUrl() {
        // Uri.encode escapes characters such as spaces and ampersands in the placement so it
        // cannot split the query string.
        return	"deviceId=" + Utils.getUniquePsuedoID() +
                "&placement=" + Uri.encode(placement) +
                "&sendDate=" + String.valueOf(System.currentTimeMillis()) +
                "&eventDate=" + String.valueOf(eventDate);
    }
}
