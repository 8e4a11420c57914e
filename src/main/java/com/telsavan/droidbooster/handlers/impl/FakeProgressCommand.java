/*
 * Emits a scripted series of progress values and then reports success, with no real work behind
 * it; each step sleeps 5 ms and checks for cancellation.
 */
package com.telsavan.droidbooster.handlers.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.Log;

import com.telsavan.droidbooster.handlers.KeeperBaseCommand;

public class FakeProgressCommand extends KeeperBaseCommand {

    @Override
    public void doExecute(Intent intent, Context context, ResultReceiver callback) {

        Bundle data = new Bundle();

        try {
            boolean down = false;
            int i = 0;
            sendProgress(i, callback);
            // Progress starts at 0 and climbs by 100000 per step to 11000000 in 110 steps, then
            // falls by 100000 per step. When it reaches 200000, after 108 more steps, success is
            // sent instead of that value, so a run takes at least about 1.09 seconds.
            while (i <= 11000000) {
                Thread.sleep(5);
                if (isCancelled()) {
                    Log.w("TestActionCommand", "Command was cancelled");
                    return;
                }
                if (down) {
                    i -= 100000;

                    if (i == 200000) {
                        notifySuccess(data, callback);
                        return;
                    }
                } else {
                    i += 100000;

                    if (i == 11000000) {
                        down = true;
                    }
                }

                sendProgress(i, callback);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the command without any status being sent.
            Log.wtf("TestActionCommand", "WTF");
        }
    }

    /**
     * Nothing is read because writeToParcel writes nothing.
     */
    private FakeProgressCommand(Parcel in) {
    }

    public FakeProgressCommand() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<FakeProgressCommand> CREATOR = new Parcelable.Creator<FakeProgressCommand>() {
        @Override
        public FakeProgressCommand createFromParcel(Parcel in) {
            return new FakeProgressCommand(in);
        }

        @Override
        public FakeProgressCommand[] newArray(int size) {
            return new FakeProgressCommand[size];
        }
    };
}
