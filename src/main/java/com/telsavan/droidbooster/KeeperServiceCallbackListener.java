package com.telsavan.droidbooster;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives every status update of a command sent through KeeperServiceHelper, on the thread that
 * sent it. requestIntent is the intent the command was started with.
 */
public interface KeeperServiceCallbackListener {
    void onServiceCallback(int requestId, Intent requestIntent, int resultCode, Bundle resultData);
}
