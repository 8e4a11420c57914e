package com.telsavan.droidbooster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.telsavan.droidbooster.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** Base of the job tests: a device set up as in {@link Device}, the app started as a device starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    /** The launcher activity's controller, to drive its lifecycle when other screens cover it. */
    protected ActivityController<MainActivity> mainController;

    @Before
    public void setUpDevice() throws Exception {
        Device.setUp();
    }

    /** Starts the launcher activity and lets the scan finish. */
    protected MainActivity startMain() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClass(Device.context(), MainActivity.class)).setup();
        final MainActivity activity = mainController.get();
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getCleaner().getRunningAppsData() != null
                        && activity.getCleaner().getAppsWithAdvancedCacheData() != null
                        && activity.getCleaner().getAppsWithCacheData() != null;
            }
        }, 20000);
        Device.runUntil(null, 6000);
        return activity;
    }

    protected static void tap(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        view.performClick();
        Device.runUntil(null, 500);
    }

    /** Taps the toolbar's menu button and lets the drawer slide open. */
    protected static void openDrawer(Activity activity) throws Exception {
        ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Device.runFrames(activity, 10);
    }

    /** Taps the drawer row whose id (its view tag) is given and lets the drawer slide shut. */
    protected static void tapDrawerRow(Activity activity, int rowId) throws Exception {
        activity.findViewById(R.id.drawerLayout).findViewWithTag(rowId).performClick();
        Device.runFrames(activity, 10);
    }

    /** Runs the app until the view shows, as after a fix the result banner does. */
    protected static void waitUntilShown(final Activity activity, final int id) throws Exception {
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).isShown();
            }
        }, 30000);
    }

    protected static String screen(Activity activity) {
        return Device.screenTexts(activity);
    }
}
