/*
 * An Android service that can only be started, not bound, and that reaches the application's
 * DaggersTracker when the application is a TrackbleApplication. onCreate logs whether that tracker
 * is null. onStartCommand fetches it again for the still-on-device action and asks the system not
 * to recreate the service after killing it.
 */
package ixvirix.tracksdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MyAlarmService extends Service {
    public static String ACTION_TRACK_APPLICATION_STILL_ON_DEVICE = "ACTION_TRACK_APPLICATION_STILL_ON_DEVICE";

    @Override
    public IBinder onBind(Intent intent) {
        return null; // only startable service
    }

    @Override
    public void onCreate() {

        if (getApplication() instanceof TrackbleApplication) {
            TrackbleApplication myApplication = (TrackbleApplication) getApplication();
            DaggersTracker daggersTracker = myApplication.getDaggersTracker();
            Log.e("TRACKER", "uraaa");
            Log.e("TRACKER", String.valueOf(daggersTracker == null));

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action is ignored, and the method still returns
        // START_NOT_STICKY.
        if (intent != null && ACTION_TRACK_APPLICATION_STILL_ON_DEVICE.equals(intent.getAction())) {
            Log.e("TRACKER", "start");

            if (getApplication() instanceof TrackbleApplication) {
                TrackbleApplication myApplication = (TrackbleApplication) getApplication();
                // The returned tracker is discarded, so only the call itself has an effect here.
                myApplication.getDaggersTracker();
            }
        }

        return Service.START_NOT_STICKY; // prevent restart after killed by
        // system
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
