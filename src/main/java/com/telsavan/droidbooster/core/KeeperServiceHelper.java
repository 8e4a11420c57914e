/*
 * Gives the app one method per cleaning or scanning operation. Each method builds an execute
 * intent holding the command, a fresh request id and a result receiver, marks that id pending, and
 * passes the intent straight to a CommandExecutor. Status updates come back through the receiver
 * on the thread whose Looper the Handler was built with, and they reach the caller's listener only
 * while the id is still pending. A finished or error status ends the request and progress keeps it
 * open, while cancelCommand and resetService drop pending ids so that any later results are
 * ignored.
 */
package com.telsavan.droidbooster.core;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.util.SparseArray;

import com.telsavan.droidbooster.KeeperServiceCallbackListener;
import com.telsavan.droidbooster.handlers.KeeperBaseCommand;
import com.telsavan.droidbooster.handlers.impl.ClearAdvancedCache;
import com.telsavan.droidbooster.handlers.impl.ClearAllCache;
import com.telsavan.droidbooster.handlers.impl.GetAppsWithAdvancedCache;
import com.telsavan.droidbooster.handlers.impl.GetAppsWithCache;
import com.telsavan.droidbooster.handlers.impl.GetRunningApps;
import com.telsavan.droidbooster.handlers.impl.KillApps;
import com.telsavan.droidbooster.models.AppsCleanRamListItem;
import com.telsavan.droidbooster.models.DirtyAppForUI;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class KeeperServiceHelper {

    /**
     * Starts at 0 and counts up, so ids are unique until the int wraps.
     */
    private AtomicInteger idCounter = new AtomicInteger();

    /**
     * Holds the execute intent of every request that has not yet ended; a key's presence is what
     * isPending tests, and the callback receives the stored intent.
     */
    private SparseArray<Intent> pendingIntents = new SparseArray<Intent>();

    private final CommandExecutor executor;
    private final Application application;

    public KeeperServiceHelper(Application app) {
        this.application = app;
        this.executor = new CommandExecutor(app);
    }

    int getAppsWithCache(KeeperServiceCallbackListener callback) {
        return getAppsWithCache(false, callback);
    }

    int getAppsWithCache(boolean needUpdateUI, KeeperServiceCallbackListener callback) {
        int requestId = createId();
        Intent i = createIntent(new GetAppsWithCache(needUpdateUI), requestId, callback);
        return runRequest(requestId, i);
    }

    int getAppsWithAdvancedCache(KeeperServiceCallbackListener callback) {
        int requestId = createId();
        Intent i = createIntent(new GetAppsWithAdvancedCache(), requestId, callback);
        return runRequest(requestId, i);
    }

    int getRunningApps(KeeperServiceCallbackListener callback) {
        return getRunningApps(false, callback);
    }

    int getRunningApps(boolean needUpdateUI, KeeperServiceCallbackListener callback) {
        int requestId = createId();
        Intent i = createIntent(new GetRunningApps(needUpdateUI), requestId, callback);
        return runRequest(requestId, i);
    }

    int clearAllCache(KeeperServiceCallbackListener callback) {
        int requestId = createId();
        Intent i = createIntent(new ClearAllCache(), requestId, callback);
        return runRequest(requestId, i);
    }


    int clearAdvancedCache(KeeperServiceCallbackListener callback) {
        int requestId = createId();
        Intent i = createIntent(new ClearAdvancedCache(), requestId, callback);
        return runRequest(requestId, i);
    }

    int clearAdvancedCache(final KeeperServiceCallbackListener callback, ArrayList<DirtyAppForUI> dirtyApps) {
        // With no list, the command is built in its clean-all mode and scans for junk itself when
        // it runs.
        if (dirtyApps == null) {
            return clearAdvancedCache(callback);
        }
        int requestId = createId();
        Intent i = createIntent(new ClearAdvancedCache(dirtyApps), requestId, callback);
        return runRequest(requestId, i);
    }

    int killApps(ArrayList<AppsCleanRamListItem> listOfRunningapps, KeeperServiceCallbackListener callback) {
        int requestId = createId();
        Intent i = createIntent(new KillApps(listOfRunningapps), requestId, callback);
        return runRequest(requestId, i);
    }

    int killApps(KeeperServiceCallbackListener callback) {
        int requestId = createId();
        Intent i = createIntent(new KillApps(), requestId, callback);
        return runRequest(requestId, i);
    }

    void cancelCommand(int requestId) {
        Intent i = new Intent(application, CommandExecutor.class);
        i.setAction(CommandExecutor.ACTION_CANCEL_COMMAND);
        i.putExtra(CommandExecutor.EXTRA_REQUEST_ID, requestId);
        executor.startCommand(i);
        // The id is removed here, not when a result arrives, so anything the command still sends
        // is dropped even if it keeps running.
        pendingIntents.remove(requestId);
    }

    public void resetService() {
        Intent i = new Intent(application, CommandExecutor.class);
        i.setAction(CommandExecutor.ACTION_RESET_ALL);
        executor.startCommand(i);
        pendingIntents.clear();
    }

    boolean isPending(int requestId) {
        return pendingIntents.get(requestId) != null;
    }

    boolean check(Intent intent, Class<? extends KeeperBaseCommand> clazz) {
        Parcelable commandExtra = intent.getParcelableExtra(CommandExecutor.EXTRA_COMMAND);
        // Compares exact classes, so a subclass of clazz does not match; a missing command extra
        // gives false.
        return (commandExtra != null && commandExtra.getClass().equals(clazz));
    }

    private int createId() {
        return idCounter.getAndIncrement();
    }

    private int runRequest(int requestId, Intent i) {
        // Recorded before the command starts, so the first status posted back already finds the id
        // pending; ids only grow, which keeps SparseArray.append on its cheap path.
        pendingIntents.append(requestId, i);
        executor.startCommand(i);
        return requestId;
    }

    Intent createIntent(KeeperBaseCommand command, final int requestId, final KeeperServiceCallbackListener callback) {
        Intent i = new Intent();
        i.setAction(CommandExecutor.ACTION_EXECUTE_COMMAND);
        i.putExtra(CommandExecutor.EXTRA_COMMAND, command);
        i.putExtra(CommandExecutor.EXTRA_REQUEST_ID, requestId);
        // The no-argument Handler binds to the current thread's Looper, so createIntent must be
        // called from a thread that has one, and results are delivered on that thread.
        i.putExtra(CommandExecutor.EXTRA_STATUS_RECEIVER, new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                // Fetched before the removal below so that the final callback still receives the
                // original intent.
                Intent originalIntent = pendingIntents.get(requestId);
                if (isPending(requestId)) {

                    // Progress updates keep the request open; any other code is treated as its
                    // end.
                    if (resultCode != KeeperBaseCommand.STATUS_RUNNING) {
                        pendingIntents.remove(requestId);
                    }

                    if (callback != null) {
                        callback.onServiceCallback(requestId, originalIntent, resultCode, resultData);
                    }
                }
            }
        });

        return i;
    }
}
