/*
 * Forwards each install referrer broadcast first to the Adjust referrer receiver and then to the
 * Google Analytics campaign receiver, passing both the same context and intent.
 */
package com.telsavan.droidbooster.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Intent broadcast receiver for install referrer intent.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new com.adjust.sdk.ReferrerReceiver().onReceive(context,intent);

        new CampaignTrackingReceiver().onReceive(context,intent);
    }
}
