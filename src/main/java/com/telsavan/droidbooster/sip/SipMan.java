package com.telsavan.droidbooster.sip;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.telsavan.droidbooster.api.SipApiManager;
import com.telsavan.droidbooster.api.model.SipResponce;

import java.io.UnsupportedEncodingException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * State of the support call that the remote assistance screens drive. The SIP account (named by
 * the device id) is registered on the support server through SipApiManager; the SIP stack and the
 * call audio are the device's part. SipMan keeps the call state, routes the speaker and holds the
 * wake lock, and reports to one CallListener on the main thread.
 */
public class SipMan {

    public interface CallListener {
        void onCallStarted();

        /**
         * Call time in milliseconds, reported once a second while the call is up.
         */
        void onDuration(long duration);

        void onCallEnded();

        void onCallError(int errorCode, String errorMessage);
    }

    private enum State {
        IDLE,
        RINGING,
        CALL
    }

    private static final String TAG = "SipMan";

    private final AudioManager audioManager;
    private final PowerManager powerManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private State state = State.IDLE;
    private CallListener callListener;
    private boolean registered = false;
    private boolean registering = false;
    private long callStartTime;
    private PowerManager.WakeLock wakeLock;

    private final Runnable durationTick = new Runnable() {
        @Override
        public void run() {
            if (callListener != null) {
                callListener.onDuration(SystemClock.elapsedRealtime() - callStartTime);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public SipMan(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    /**
     * While not registered, each call starts a registration attempt unless one is already under
     * way, so polling this retries.
     */
    public boolean isRegistered() {
        if (!registered && !registering) {
            register();
        }
        return registered;
    }

    private void register() {
        registering = true;
        String body = "{\"deviceId\":\"" + ixvirix.tracksdk.util.Utils.getUniquePsuedoID() + "\"}";
        try {
            SipApiManager.get().register(new TypedByteArray("application/json", body.getBytes("UTF-8")),
                    new Callback<SipResponce>() {
                        @Override
                        public void success(SipResponce sipResponce, Response response) {
                            registering = false;
                            registered = sipResponce != null && sipResponce.isSuccess();
                            Log.d(TAG, "registered " + registered);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            registering = false;
                            Log.d(TAG, "register failed: " + error.getMessage());
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            registering = false;
        }
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    /**
     * Takes the incoming call the device's SIP stack delivered with this intent; it rings until
     * pickUp or hangUp.
     */
    public void tackeCall(Intent intent) {
        Log.d(TAG, "incoming call " + intent);
        state = State.RINGING;
    }

    public void pickUp() {
        if (state != State.RINGING) {
            if (callListener != null) {
                callListener.onCallError(-1, "No incoming call");
            }
            return;
        }
        state = State.CALL;
        callStartTime = SystemClock.elapsedRealtime();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (callListener != null) {
            callListener.onCallStarted();
        }
        handler.post(durationTick);
    }

    /**
     * Ends a ringing or running call and tells the listener; does nothing when there is no call.
     */
    public void hangUp() {
        if (state == State.IDLE) {
            return;
        }
        state = State.IDLE;
        handler.removeCallbacks(durationTick);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (callListener != null) {
            callListener.onCallEnded();
        }
    }

    public boolean isCallingProgress() {
        return state == State.CALL;
    }

    public void toogleSpeaker(boolean speakerOn) {
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    public void enableWakeLock() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public void cancelWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
