/*
 * Walks through the remote-assistance screen started in its three ways: as an information page,
 * with a dial requested, and while a call to support is already running. Each start passes a
 * forced-fragment extra and a call-after-show flag. The test follows the confirm dialog, the links
 * on the instructions page and Back. It sends the outgoing-call and phone-state broadcasts so the
 * interceptor's call flag goes on and off, and checks that while the flag is on, a start requests
 * no second dial.
 */
package com.telsavan.droidbooster.ui.remote;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.OutgoingCallInterceptor;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ixvirix.tracksdk.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemoteActivityTest extends AppTest {

    /** J17: info screen, confirmed call -> instructions with plans-and-pricing and TeamViewer; the dialling start dials; Back goes home. */
    @Test
    public void infoConfirmInstructionsAndDial() throws Exception {
        // As the drawer's remote assistance row starts it (goToRAInstructionActivity(false)).
        RemoteActivity activity = start(false);
        ShadowActivity shadow = shadowOf(activity);
        // The information page shows the support number.
        assertTrue(screen(activity), screen(activity).contains("1-800-555-0100"));
        NotificationManager nm = (NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Starting the screen also posts notification 1257, whose content intent opens the store
        // page of the remote-control helper app.
        assertEquals("http://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market",
                shadowOf(shadowOf(nm).getNotification(1257).contentIntent).getSavedIntent().getDataString());

        tap(activity, R.id.llCallToBoost);
        // The call tile opens a dialog fragment tagged RA_DIALOG, and its call button closes the
        // dialog and swaps the page to the instructions.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RA_DIALOG")).getDialog();
        dialog.findViewById(R.id.btn_call_view).performClick();
        Device.runUntil(null, 500);
        assertFalse(dialog.isShowing());
        assertTrue(screen(activity), screen(activity).contains("Plans and pricing"));
        // Confirming the call only shows the instructions; no dial intent is started when the
        // call-after-show flag is false.
        assertNull(shadow.getNextStartedActivity());

        tap(activity, R.id.viewPlanAndPricing);
        // The plans-and-pricing link carries the device's unique pseudo ID as its device
        // parameter.
        assertEquals("https://example.com/remote-assistance/plans?device=" + Utils.getUniquePsuedoID(),
                shadow.getNextStartedActivity().getDataString());
        tap(activity, R.id.itemTeamViewer);
        assertEquals("market://details?id=com.teamviewer.quicksupport.market&hl=en", shadow.getNextStartedActivity().getDataString());
        activity.onBackPressed();
        // Back starts the main activity explicitly and finishes this one, instead of only
        // finishing.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // As the pro "geek on demand" call starts it (goToRAInstructionActivity(true)): instructions and the dialler.
        RemoteActivity dialling = start(true);
        assertTrue(screen(dialling), screen(dialling).contains("Plans and pricing"));
        Intent dial = shadowOf(dialling).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // With the flag true, the screen opens the dialler with the support number, digits only.
        assertEquals("tel:18005550100", dial.getDataString());

        // While the user is on that call, reopening shows the instructions and dials no second time.
        Device.context().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "18005550100"));
        Device.runUntil(null, 300);
        assertTrue(OutgoingCallInterceptor.isUserCallToRANow());
        RemoteActivity during = start(false);
        assertTrue(screen(during), screen(during).contains("Plans and pricing"));
        // While that call runs, a new start shows the instructions but queues no dial intent.
        assertNull(shadowOf(during).getNextStartedActivity());
        Device.context().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        Device.runUntil(null, 300);
        // The idle phone state clears the flag, so later starts may dial again.
        assertFalse(OutgoingCallInterceptor.isUserCallToRANow());
    }

    /**
     * Builds the intent that the drawer or the pro call builds: the first extra always forces the
     * assistance fragment, and the second chooses whether a dial follows the instructions.
     */
    private static RemoteActivity start(boolean withCall) throws Exception {
        Intent intent = new Intent(Device.context(), RemoteActivity.class)
                .putExtra("EXTRA_KEY_FORCE_REMOTE_ASSISTANCE_FRAGMENT", true)
                .putExtra("EXTRA_KEY_FORCE_CALL_AFTER_SHOW", withCall);
        RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class, intent).setup().get();
        // Runs the looper for 500 ms after setup, so the fragment, the notification and any dial
        // intent exist before the caller makes its assertions.
        Device.runUntil(null, 500);
        return activity;
    }
}
