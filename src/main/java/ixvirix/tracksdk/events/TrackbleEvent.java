package ixvirix.tracksdk.events;

import android.content.Context;
import android.os.Build;

import ixvirix.tracksdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;

/**
 * An event waiting in the tracker's queue. The queue is a TreeSet stored serialized, so events
 * order by date (then name) and two events of the same name and date count as one.
 */
public abstract class TrackbleEvent implements Serializable, Comparable<TrackbleEvent> {

    protected long eventDate;

    public TrackbleEvent(long eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * The path part after the product id, e.g. "purchase".
     */
    public abstract String getEventName();

    /**
     * The query string of the event URL, without the leading "?".
     */
    public abstract String getParamsUrl();

    /**
     * The JSON body posted with the event: who sends it and from what device.
     */
    public JSONObject getPostparams(Context context) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("deviceId", Utils.getUniquePsuedoID());
        params.put("packageName", context.getPackageName());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("deviceModel", Build.MODEL);
        params.put("country", Locale.getDefault().getCountry());
        return params;
    }

    @Override
    public int compareTo(TrackbleEvent another) {
        int res = Long.valueOf(eventDate).compareTo(another.eventDate);
        return res != 0 ? res : getEventName().compareTo(another.getEventName());
    }
}
