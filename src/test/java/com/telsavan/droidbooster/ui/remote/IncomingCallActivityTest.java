/*
 * Exercises the incoming remote-assistance call screen. ring() builds the activity as a system
 * start would and runs it to the resumed state. The first test walks through picking up, the call
 * duration, the audio mode, the wake lock, the speaker, copying the device id, ending the call and
 * declining a second call. The second test recreates the activity while it rings and again during
 * the call, and checks that the call state kept by the application's SIP manager survives both
 * recreations and a pause.
 */
package com.telsavan.droidbooster.ui.remote;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.sip.SipMan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.concurrent.Callable;

import ixvirix.tracksdk.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IncomingCallActivityTest extends AppTest {

    /** J18: the incoming call rings; pick up shows the call with its running time, speaker and device id; End hangs up and closes; Decline closes. */
    @Test
    public void ringPickUpTalkEnd() throws Exception {
        ActivityController<IncomingCallActivity> call = ring();
        final IncomingCallActivity activity = call.get();
        assertTrue(screen(activity), screen(activity).contains("Remote assistance is calling"));

        tap(activity, R.id.btnPickup);
        // Waits up to 10 seconds of simulated time for the duration label to reach 0:03, which
        // proves the call timer ticks once a second after pickup.
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0:03".equals(((TextView) activity.findViewById(R.id.durationTextView)).getText().toString());
            }
        }, 10000);
        assertTrue(screen(activity), screen(activity).contains("| 0:03 |"));
        AudioManager audio = (AudioManager) Device.context().getSystemService(Context.AUDIO_SERVICE);
        // While connected, audio is in communication mode and a wake lock is held.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        tap(activity, R.id.sipSpeaker);
        assertTrue(audio.isSpeakerphoneOn());
        // The copy button puts the device's unique pseudo ID on the clipboard as the first item of
        // the primary clip.
        tap(activity, R.id.txtCopy);
        ClipboardManager clipboard = (ClipboardManager) Device.context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Utils.getUniquePsuedoID(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tap(activity, R.id.btnEnd);
        assertTrue(activity.isFinishing());
        // Ending the call restores normal audio mode and turns the speaker off, even though it was
        // turned on above.
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // The wake lock is checked only after the full pause, stop and destroy sequence, so it
        // must be released by the time the activity is destroyed.
        call.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        IncomingCallActivity declined = ring().get();
        tap(declined, R.id.btnDeny);
        // Declining finishes the ringing screen without a pickup.
        assertTrue(declined.isFinishing());
    }

    /** Turning the phone while it rings keeps the call ringing; turning it during the call and then leaving the screen keeps the call going. */
    @Test
    public void rotationKeepsTheCall() throws Exception {
        ActivityController<IncomingCallActivity> call = ring();
        // recreate replaces the activity instance as a rotation does, so each tap must go through
        // call.get() to reach the current instance.
        call.recreate();
        assertFalse(call.get().isFinishing());
        tap(call.get(), R.id.btnPickup);
        SipMan sip = KeeperApplication.get().getSipMan();
        // The call state lives in the application's SIP manager, not in the activity, which is why
        // it survives the recreation and the pause that follow.
        assertTrue(sip.isCallingProgress());
        call.recreate();
        call.pause();
        assertTrue(sip.isCallingProgress());
    }

    private static ActivityController<IncomingCallActivity> ring() throws Exception {
        // As the device's SIP stack starts it for an incoming call.
        Intent intent = new Intent(Device.context(), IncomingCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() takes the activity through create, start and resume to visible, and the 300 ms
        // run afterwards lets posted work such as ringing start.
        ActivityController<IncomingCallActivity> controller = Robolectric.buildActivity(IncomingCallActivity.class, intent).setup();
        Device.runUntil(null, 300);
        return controller;
    }
}
