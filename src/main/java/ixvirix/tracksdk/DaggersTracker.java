/*
 * Wires up event tracking for an app. The constructor builds a Storage and a SyncManager over it,
 * starts one sync right away, makes sure an install date is recorded, and passes two intervals to
 * AlarmFunctions. Referrer reads and writes go straight to Storage. An ErrorsTracker set later is
 * handed to the SyncManager, so only sends made after that call are reported.
 */
package ixvirix.tracksdk;

import android.content.Context;

import ixvirix.tracksdk.util.AlarmFunctions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DaggersTracker {

    private ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
    private SyncManager syncManager;
    private Context context;
    private TrackSdkConfig trackSdkConfig;
    private Storage storage;

    public DaggersTracker(Context context, TrackSdkConfig trackSdkConfig) {
        this.context = context;
        this.trackSdkConfig = trackSdkConfig;
        this.storage = new Storage(context);
        this.syncManager = new SyncManager(storage, trackSdkConfig);
        // The sync is queued on SyncManager's own worker thread, so the constructor returns before
        // any network request finishes.
        syncManager.sync(context);
        checkForInstallEvent();
        final long halfMinute = 30 * 1000;
        final long day = 24 * 60 * 60 * 1000;
        // The intervals passed are 30 000 ms and 86 400 000 ms.
        AlarmFunctions.scheduleNotificationAlarm(context, halfMinute, day);
    }

    public void setErrorsTracker(ErrorsTracker errorsTracker) {
        syncManager.setErrorsTracker(errorsTracker);
    }

    private void checkForInstallEvent() {
        if (!storage.isInstallEventSent()) {
            storage.initInstallEvent();
        }
    }

    public String getReferrer() {
        return storage.getReferrer();
    }

    public void setReferrer(String referrer) {
        storage.saveReferrer(referrer);
    }

    public void sendAdmobClickEvent(String adUnitId) {
    }

    public void sendFbClickEvent(String adUnitId) {
    }
}
