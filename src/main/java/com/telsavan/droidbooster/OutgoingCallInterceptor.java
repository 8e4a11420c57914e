package com.telsavan.droidbooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Watches outgoing calls and phone state to know whether the user is on a call to the remote
 * assistance number (R.string.keeper_phone). The flag lives in this process only.
 */
public class OutgoingCallInterceptor extends BroadcastReceiver {

    private static boolean userCallToRA = false;

    /**
     * True from an outgoing call to the support number until the phone goes idle again.
     */
    public static boolean isUserCallToRANow() {
        return userCallToRA;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            userCallToRA = number != null
                    && PhoneNumberUtils.compare(number, context.getString(R.string.keeper_phone));
            Log.d("OutgoingCallInterceptor", "call to " + number + ", to RA " + userCallToRA);
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)
                && TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            userCallToRA = false;
        }
    }
}
