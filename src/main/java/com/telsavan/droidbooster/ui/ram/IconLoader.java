/*
 * Loads app icons from the PackageManager off the main thread and sets them on ImageViews. Any
 * earlier request for the same view is cancelled, so a reused row does not end up with a stale
 * icon. Each view carries its pending Task under a tag key. Requests run one at a time on a single
 * worker thread, and the results are posted back to the view.
 */
package com.telsavan.droidbooster.ui.ram;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IconLoader {
    /**
     * Key under which a view's pending Task is stored as a tag.
     */
    private int loader_tag = 235132523;
    /**
     * A single worker, so icon lookups run one after another in the order they were submitted.
     */
    ExecutorService exec = Executors.newFixedThreadPool(1);

    public void load(final ImageView view, String packageName, PackageManager packageManager){
        Object tag = view.getTag(loader_tag);
        if(tag != null){
            Task task = (Task)tag;
            task.cancel();
        }
        Task t = new Task(view, packageName, packageManager);
        view.setTag(loader_tag, t);
        exec.execute(t);
    }

    private class Task implements Runnable {
        private final ImageView view;
        private final String packageName;
        private PackageManager packageManager;
        /**
         * Cleared by cancel and checked before the lookup, before posting, and again on the view's
         * thread, so a superseded task does not overwrite a newer icon.
         */
        boolean work = true;

        private Task(ImageView view, String packageName, PackageManager pm) {
            this.view = view;
            this.packageName = packageName;
            packageManager = pm;
        }

        @Override
        public void run() {
            if(work) {
                try {
                    final Drawable applicationIcon = packageManager.getApplicationIcon(packageName);
                    if(work) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if(work)
                                    view.setImageDrawable(applicationIcon);
                            }
                        });
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // For an unknown package the system default app icon is used instead.
                    if(work) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                if(work)
                                    view.setImageResource(android.R.drawable.sym_def_app_icon);
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        }

        public void cancel(){
            work = false;
        }
    }
}
