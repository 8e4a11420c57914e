/*
 * Runs a cleaning operation that kills apps and clears the advanced cache and all cache, then
 * launches the chosen game while showing progress on that game's row. The listener drives the
 * row's views: at start it dims the icon and shows the progress wheel, during the run it scales
 * progress onto the wheel and reveals the ok image near the end, and at finish it releases the
 * ElementLock, schedules the row reset two seconds later and starts the game. startApp records the
 * package in GameLastStarted before launching it.
 */
package com.telsavan.droidbooster.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.core.Cleaner;
import com.telsavan.droidbooster.holders.GameElementUI;
import com.telsavan.droidbooster.models.GameAppItem;

public class GameBoosterUtilCleaner {

    /**
     * Holds the Cleaner created by the four-argument overload; each call replaces it.
     */
    private static Cleaner cleaner;

    public static void cleanAndRun(final Context context, final GameAppItem item, final GameElementUI element, final ElementLock lock) {
        cleaner = new Cleaner();
        cleanAndRun(context, item, element, cleaner, lock);
    }

    /**
     * The lock may be null. When given, it is only unlocked here, in onOperationFinish.
     */
    public static void cleanAndRun(final Context context, final GameAppItem item, final GameElementUI element, Cleaner cleaner, final ElementLock lock) {
        Cleaner.CleanOperation operation = Cleaner.CleanBuilder.newClean()
                .killApps()
                .clearAdvancedCache()
                .clearAllCache()
                .build();

        operation.execute(cleaner, new Cleaner.BasicProgressOperationListener() {

            private final float WHEEL_SCALE = 2.7219512195121951219512195121951f;

            @Override
            public void onOperationStart(Cleaner.CleanOperation operation) {
                element.icon.setAlpha(0.2f);
                element.progress.setVisibility(View.VISIBLE);
                element.progress.setBarColor(context.getResources().getColor(R.color.orange_goldy));
                element.progress.refreshTheWheel();
            }

            @Override
            public void onOperationProgress(int progress) {
                // For example, progress 96 gives about 261.3, which passes the 260 threshold and
                // shows the ok image, while 95 gives about 258.6 and does not.
                float percentProgress = progress * WHEEL_SCALE;
                element.progress.setProgress((int) (percentProgress));

                // The visibility check keeps the image from being set visible again on every later
                // tick.
                if ((percentProgress > 260) && (element.okImg.getVisibility() != View.VISIBLE)) {
                    element.okImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onOperationFinish(Cleaner.CleanOperation operation) {
                // The lock is released before the delayed reset, so the row can be claimed again
                // while its views still show the finished state.
                if (lock != null) lock.unlock();
                try {
                    // getHandler returns null for a detached view. The catch absorbs that case,
                    // and the finally block still starts the game.
                    element.icon.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            element.icon.setAlpha(1f);
                            element.progress.setVisibility(View.GONE);
                            element.progress.setProgress(0);
                            element.okImg.setVisibility(View.GONE);
                        }
                    }, 2000);
                } catch (NullPointerException e) {
                    // the view has no handler once it is detached
                } finally {
                    if (context != null && item != null) {
                        startApp(context, item);
                    }
                }
            }
        });
    }

    //TODO create util for start app
    private static void startApp(Context context, GameAppItem item) {
        // The game is recorded as recently started before its launcher intent is built.
        GameLastStarted util = new GameLastStarted();
        util.addNewGame(context, item.getPackageName());

        Intent launcher = item.getLauncher(context);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // setFlags replaces any flags already on the launcher intent, so the new-task flag that
        // clear-task needs, and a start from a non-activity context needs, is set again here.
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launcher);
    }
}
