/*
 * Persists tracking state through PrefUtil. The "referrer" file holds the referrer string, the
 * install date and the delivery flags. The "events" file holds the queue of TrackbleEvent objects,
 * serialized into one string. The event set is loaded lazily on first use, and each removal
 * rewrites the whole serialized set. Every access to the set goes through one lock object, so the
 * sync thread and other callers cannot interleave.
 */
package ixvirix.tracksdk;

import android.content.Context;
import android.text.TextUtils;

import ixvirix.tracksdk.events.InstallEvent;
import ixvirix.tracksdk.events.TrackbleEvent;
import ixvirix.tracksdk.util.PrefUtil;
import ixvirix.tracksdk.util.SerializerToString;

import java.util.Iterator;
import java.util.TreeSet;

@SuppressWarnings({"WeakerAccess", "unused"})
class Storage {

    private Context context;
    // Null until first read from prefs. Being a TreeSet, its iteration order and first() follow
    // TrackbleEvent's ordering.
    private TreeSet<TrackbleEvent> events;
    private Object eventsStorageSyncObject = new Object();

    Storage(Context context) {
        this.context = context;
    }

    void saveReferrer(String referrer) {
        PrefUtil.saveString(context, "referrer", "referrer", referrer);
        // Saving a referrer also overwrites the install date with the current time, so
        // getInstalitionDate afterwards returns the time the referrer was saved.
        PrefUtil.saveLong(context, "referrer", "installDate", System.currentTimeMillis());
    }

    boolean isInstallEventSent() {
        return PrefUtil.getBoolean(context, "referrer", "installSent", false);
    }

    boolean isInstallEventDeliveredToServer() {
        return PrefUtil.getBoolean(context, "referrer", "installDeliveredToServer", false);
    }

    void setInstallEventDeliveredToServer(boolean isSent) {
        PrefUtil.saveBoolean(context, "referrer", "installDeliveredToServer", isSent);
    }

    void initInstallEvent() {
        getInstalitionDate();
    }

    long getInstalitionDate() {
        long installitionDate = PrefUtil.getLong(context, "referrer", "installDate", 0);
        // Zero means no date is stored yet, so the first call saves the current time and later
        // calls return that value. For example, a first call at 1 000 saves and returns 1 000, and
        // a later call at 5 000 still returns 1 000.
        if (installitionDate == 0) {
            installitionDate = System.currentTimeMillis();
            PrefUtil.saveLong(context, "referrer", "installDate", installitionDate);
        }
        return installitionDate;
    }

    String getReferrer() {
        return PrefUtil.getString(context, "referrer", "referrer");
    }

    boolean removeEvent(TrackbleEvent sentEvent) {
        synchronized (eventsStorageSyncObject) {
            if (events == null) {
                readEventsFromPrefs();
            }
            // Returns false when the event is not in the set, and the set is rewritten to prefs
            // either way.
            boolean result = events.remove(sentEvent);
            saveEventsToPrefs();
            return result;
        }
    }

    private void readEventsFromPrefs() {
        String eventsInSTring = PrefUtil.getString(context, "events", "eventscollection");
        // An empty or missing string, or any failure while deserializing, leaves an empty set. A
        // saved queue that cannot be read is then replaced at the next save.
        if (!TextUtils.isEmpty(eventsInSTring)) {
            try {
                events = (TreeSet<TrackbleEvent>) SerializerToString.deserialize(eventsInSTring);
            } catch (Exception e) {
                e.printStackTrace();
                events = new TreeSet<>();
            }
        } else {
            events = new TreeSet<>();
        }
    }

    private void saveEventsToPrefs() {
        if (events != null) {
            PrefUtil.saveString(context, "events", "eventscollection", SerializerToString.serialize(events));
        }
    }

    TrackbleEvent getInstallEvent() {
        synchronized (eventsStorageSyncObject) {
            if (events == null) {
                readEventsFromPrefs();
            }
            // Scans in set order and returns the first InstallEvent found, or null when none is
            // queued.
            if (events.size() > 0) {
                Iterator<TrackbleEvent> eventIterator = events.iterator();
                while (eventIterator.hasNext()) {
                    TrackbleEvent event = eventIterator.next();
                    if (event instanceof InstallEvent) {
                        return event;
                    }
                }
            }
            return null;
        }
    }

    TrackbleEvent getFirstEvent() {
        synchronized (eventsStorageSyncObject) {
            if (events == null) {
                readEventsFromPrefs();
            }
            TrackbleEvent firstEvent = null;
            // An empty queue yields null, which ends SyncManager's send loop.
            if (events.size() > 0) {
                firstEvent = events.first();
            }
            return firstEvent;
        }
    }
}
