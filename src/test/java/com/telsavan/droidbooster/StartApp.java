/*
 * Drives one activity from system properties and reports what it shows. start builds the launch
 * intent and the list of taps. show runs once after launch and once after each non-empty tap
 * entry: it lets the device settle, prints the texts of the activity and of any open dialog,
 * drains the activities it started and saves a picture. Started-activity intents are consumed as
 * they are printed, so each is reported only at the step after which it appeared.
 */
package com.telsavan.droidbooster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (the host's part): sets up a device, starts the launcher activity as a device does
 * (or -Dactivity=ui.WidgetActivity -Daction=... -Dextras=key=true,...), runs the main looper,
 * then taps each view id of -Dclicks=a,b (or "back"; a view not in the activity is looked up in the open dialog), with the app's log under -Dlog=true, printing the screen's texts and writing
 * target/screen-N.png after each step. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Boolean.getBoolean is true only for a property equal to "true", ignoring case. Routing
        // ShadowLog to standard output makes the app's Log calls print in line with the SCREEN
        // lines.
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        Device.setUp();
        // The property is a class name relative to the app's package, so ui.WidgetActivity loads
        // com.telsavan.droidbooster.ui.WidgetActivity. An unknown name throws
        // ClassNotFoundException before anything starts.
        Class<?> cls = Class.forName("com.telsavan.droidbooster." + System.getProperty("activity", "ui.MainActivity"));
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("action") != null) {
            intent.setAction(System.getProperty("action"));
        }
        // Each entry must be exactly key=value. "force=true,name=x" puts a boolean true and the
        // string "x"; "True" stays a string because the match is case-sensitive. Entries with no
        // '=' or with a second '=' are skipped, which also drops the lone empty entry of an unset
        // property.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] kv = extra.split("=");
            if (kv.length == 2) {
                if (kv[1].equals("true") || kv[1].equals("false")) {
                    intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                } else {
                    intent.putExtra(kv[0], kv[1]);
                }
            }
        }
        // Setting the class last makes the intent explicit, so a custom action from -Daction does
        // not decide which activity starts.
        intent.setClass(Device.context(), cls);
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
        show(activity, 0);
        // Splitting "" yields one empty entry, so an unset -Dclicks still means no taps. An empty
        // entry is skipped without a screen, so "a,,b" prints screens 0, 1 and 3: the numbers
        // follow positions in the list.
        String[] clicks = System.getProperty("clicks", "").split(",");
        for (int i = 0; i < clicks.length; i++) {
            if (clicks[i].isEmpty()) {
                continue;
            }
            if ("back".equals(clicks[i])) {
                activity.onBackPressed();
            } else {
                // getIdentifier returns 0 for a name with no id resource. The dialog is searched
                // only when the activity has no such view and the latest dialog is still showing.
                int id = activity.getResources().getIdentifier(clicks[i], "id", activity.getPackageName());
                View view = activity.findViewById(id);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (view == null && dialog != null && dialog.isShowing()) {
                    view = dialog.findViewById(id);
                }
                System.out.println("TAP " + clicks[i] + (view == null ? " (not on screen)" : ""));
                if (view != null) {
                    view.performClick();
                }
            }
            show(activity, i + 1);
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        // The time limit comes from -Dwait (6000 by default) and is the same for every step.
        Device.runUntil(null, Long.getLong("wait", 6000));
        ShadowActivity shadow = shadowOf(activity);
        System.out.println("SCREEN " + step + " (" + activity.getClass().getSimpleName() + "): " + Device.screenTexts(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder texts = new StringBuilder();
            Device.texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("DIALOG: " + texts);
        }
        Intent started;
        while ((started = shadow.getNextStartedActivity()) != null) {
            System.out.println("STARTED " + started + " " + started.getDataString() + " " + started.getExtras());
        }
        Device.png(activity, "screen-" + step);
    }
}
