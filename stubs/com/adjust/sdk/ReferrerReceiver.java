// Stand-in for the Adjust attribution SDK: the install referrer is only logged; nothing is sent.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Adjust", "referrer " + intent.getStringExtra("referrer"));
    }
}
