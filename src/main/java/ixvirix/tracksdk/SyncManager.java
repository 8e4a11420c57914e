/*
 * Sends queued tracking events to a remote HTTP endpoint one at a time, on a single-thread
 * scheduled executor. Each pass first delivers the install event, marks it delivered in Storage
 * and removes it. Only then does it drain the rest of the queue in Storage's set order, removing
 * each event once its send is counted as handled. A failed send ends the pass and schedules
 * another pass five minutes later. The result of sendEvent decides removal: a 200 or 409 counts as
 * delivered, a 403 or 400 is reported to the optional ErrorsTracker and dropped, and any other
 * outcome keeps the event.
 */
package ixvirix.tracksdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import ixvirix.tracksdk.events.TrackbleEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

class SyncManager {

    private Storage storage;
    private TrackSdkConfig trackSdkConfig;
    /**
     * Optional: it stays null until setErrorsTracker is called, and sendEvent skips reporting
     * while it is null.
     */
    private ErrorsTracker errorsTracker;

    SyncManager(Storage storage, TrackSdkConfig trackSdkConfig) {
        this.storage = storage;
        this.trackSdkConfig = trackSdkConfig;
    }

    public static final String TAG = SyncManager.class.getSimpleName();

    /**
     * With one worker thread, an immediate sync and a delayed retry never run against Storage at
     * the same time.
     */
    private ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);

    void setErrorsTracker(ErrorsTracker errorsTracker) {
        this.errorsTracker = errorsTracker;
    }

    void sync(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                syncInternal(context);
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void syncWithDelay(final Context context) {
        // Each failed pass schedules one retry, and a retry that fails schedules the next. Passes
        // therefore repeat every five minutes until one runs out of events or stops on a failed
        // remove.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                syncInternal(context);
            }
        }, 5, TimeUnit.MINUTES);
    }

    private void syncInternal(Context context) {
        // other events are sent only once the install event has been delivered
        boolean hasInstallEventToSend = true;
        // The loop exists to re-check the flag. After a successful install send the flag is true,
        // so the next iteration exits and moves on to the other events.
        while (hasInstallEventToSend) {
            if (!storage.isInstallEventDeliveredToServer()) {
                TrackbleEvent installEvent = storage.getInstallEvent();
                // If delivery is not yet recorded but no install event is queued, the pass ends
                // and no other event is sent.
                if (installEvent != null) {

                    boolean isSendOk = sendEvent(context, installEvent);
                    if (isSendOk) {
                        storage.setInstallEventDeliveredToServer(true);
                        boolean isRemoved = storage.removeEvent(installEvent);
                        if (!isRemoved) {
                            // The flag is already set, so this ends the pass early and the
                            // remaining events wait for the next sync.
                            return;
                        }
                    } else {
                        syncWithDelay(context);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                hasInstallEventToSend = false;
            }
        }
        boolean hasEventToSend = true;
        while (hasEventToSend) {
            TrackbleEvent event = storage.getFirstEvent();
            if (event != null) {
                boolean isSendOk = sendEvent(context, event);
                if (isSendOk) {
                    boolean isRemoved = storage.removeEvent(event);
                    // Stopping matters here: a failed remove leaves the event in the queue, so
                    // getFirstEvent would return it again and the loop would resend it endlessly.
                    if (!isRemoved) {
                        hasEventToSend = false;
                    }
                } else {
                    syncWithDelay(context);
                    hasEventToSend = false;
                }
            } else {
                Log.v(TAG, "No events to send");
                hasEventToSend = false;
            }
        }
    }

    /**
     * Returns true when the event should leave the queue and false to keep it for a retry.
     */
    private boolean sendEvent(final Context context, TrackbleEvent event) {
        try {
            Log.v(TAG, "Start trying to send event: " + event.getEventName());
            boolean allFine = false;
            HttpParams httpParameters = new BasicHttpParams();

            // Connecting and reading each time out after 10 000 ms, which bounds how long one
            // request holds the single worker thread in each phase.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient client = new DefaultHttpClient(httpParameters);
            try {

                // The product id and event name form the path, getParamsUrl supplies the query
                // string, and getPostparams supplies the JSON body.
                final String url = "http://tracking.telsavan.com/" + trackSdkConfig.getProduct().getAppIdForUrl() + "/" + event.getEventName() + "?" + event.getParamsUrl();
                Log.v(TAG, "URL:" + url);
                HttpPost request = new HttpPost(url);

                {
                    StringEntity se = new StringEntity(event.getPostparams(context).toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    request.setEntity(se);
                }

                HttpResponse response = client.execute(request);
                int respCode = response.getStatusLine().getStatusCode();
                Log.v(TAG, "response code : " + respCode);

                // A 409 is handled like a 200, so the event is removed from the queue.
                if (respCode == HttpStatus.SC_OK ||
                        respCode == HttpStatus.SC_CONFLICT) {
                    return true;
                } else if (respCode == HttpStatus.SC_FORBIDDEN ||
                        respCode == HttpStatus.SC_BAD_REQUEST) {
                    // the event is dropped, only reported
                    if (errorsTracker != null) {
                        errorsTracker.onEventSendError(respCode, url);
                    }
                    return true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached for any status other than 200, 409, 403 or 400 (for example 500 or 404) and
            // after a caught I/O or protocol error. The event stays queued, and the caller
            // schedules a retry.
            return allFine;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }
}
