/*
 * Runs command objects carried in intents on a pool of background threads, and lets callers cancel
 * one command or all of them. startCommand dispatches on the intent action. An execute intent is
 * wrapped in a RunningCommand, recorded under its request id and submitted. A cancel or reset
 * intent looks up recorded commands and flags them cancelled. The map is shared by the calling
 * thread and the worker threads, so every access goes through the sync lock, and each worker
 * removes its own entry after its command returns.
 */
package com.telsavan.droidbooster.core;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import com.telsavan.droidbooster.handlers.KeeperBaseCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommandExecutor {

    public final static String ACTION_EXECUTE_COMMAND = "com.telsavan.droidbooster".concat(".ACTION_EXECUTE_COMMAND");
    public final static String ACTION_CANCEL_COMMAND = "com.telsavan.droidbooster".concat(".ACTION_CANCEL_COMMAND");
    public final static String ACTION_RESET_ALL = "com.telsavan.droidbooster".concat(".ACTION_RESET_ALL");

    public final static String EXTRA_REQUEST_ID = "com.telsavan.droidbooster".concat(".EXTRA_REQUEST_ID");
    public final static String EXTRA_STATUS_RECEIVER = "com.telsavan.droidbooster".concat(".STATUS_RECEIVER");
    public final static String EXTRA_COMMAND = "com.telsavan.droidbooster".concat(".EXTRA_COMMAND");

    /**
     * Three threads means at most three commands run at once; further submissions wait in the
     * pool's queue until a thread frees up.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Keyed by request id; a second execute intent with the same id replaces the earlier entry, so
     * a later cancel only reaches the newer command.
     */
    private HashMap<Integer, RunningCommand> runningCommands = new HashMap<Integer, RunningCommand>();

    private Object sync = new Object();
    private Context context;

    public CommandExecutor(Context context) {
        this.context = context;
    }

    synchronized void startCommand(Intent intent) {

        Log.v("execservice", "action : " + intent.getAction());

        if (ACTION_EXECUTE_COMMAND.equals(intent.getAction())) {

            RunningCommand runningCommand = new RunningCommand(intent);
            synchronized (sync) {
                // Recorded before submission so that a cancel arriving while the task still waits
                // in the queue can find it; execute then sees the flag and skips the work.
                runningCommands.put(getCommandId(intent), runningCommand);
            }
            executor.submit(runningCommand);
        }

        //Cancel command by requestId
        if (ACTION_CANCEL_COMMAND.equals(intent.getAction())) {
            RunningCommand runningCommand;
            synchronized (sync) {
                runningCommand = runningCommands.get(getCommandId(intent));
            }
            if (runningCommand != null) {
                // Cancelling only sets a flag, so a running command stops when its own code next
                // polls isCancelled; an unknown or already finished id is ignored.
                runningCommand.cancel();
            }
        }

        if (ACTION_RESET_ALL.equals(intent.getAction())) {

            synchronized (sync) {
                Set<Map.Entry<Integer, RunningCommand>> entries = runningCommands.entrySet();
                for (Map.Entry<Integer, RunningCommand> e : entries) {
                    RunningCommand c = e.getValue();
                    if (c != null) {
                        c.cancel();
                    }
                }
                // Queued tasks that were flagged here still run their wrapper, but skip the
                // command body.
                runningCommands.clear();
            }


            Log.v("execservice", "Cancel all tasks");
        }
    }

    private ResultReceiver getReceiver(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS_RECEIVER);
    }

    private KeeperBaseCommand getCommand(Intent intent) {
        return (KeeperBaseCommand) intent.getParcelableExtra(EXTRA_COMMAND);
    }

    private int getCommandId(Intent intent) {
        return intent.getIntExtra(EXTRA_REQUEST_ID, -1);
    }

    private class RunningCommand implements Runnable {

        private Intent intent;
        private KeeperBaseCommand command;

        public RunningCommand(Intent intent) {

            this.intent = intent;
            this.command = getCommand(intent);
        }

        public void cancel() {
            command.cancel();
        }

        @Override
        public void run() {

            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            command.execute(intent, context, getReceiver(intent));
            // Reached after execute returns normally, whether the command finished, failed or was
            // cancelled, so the id is freed in each of those cases.
            checkQueue();
        }

        private void checkQueue() {
            synchronized (sync) {
                runningCommands.remove(getCommandId(intent));
            }
        }
    }
}
