/*
 * Checks what the app does when a package is added. A fresh install of a listed game posts one
 * notification whose tap boosts and then launches the game; an update of that game, or an unlisted
 * app, posts nothing. Broadcasts go through Device.systemBroadcast, and notifications are read
 * from the shadow NotificationManager. texts inflates a notification's RemoteViews into real views
 * so their strings can be compared.
 */
package com.telsavan.droidbooster.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.Callable;

import host.DeviceActivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PackageReceiverTest extends AppTest {
    private static final String GAME = "com.king.candycrushsaga";

    /**
     * J16: the install of a game of the bundled list posts "ready to play"; its tap shows the boost
     * notification, kills the running apps, removes the notification and launches the game.
     */
    @Test
    public void gameInstallNotifiesAndItsTapBoostsAndLaunchesTheGame() throws Exception {
        Device.installWithLauncher(GAME, "Candy Crush");
        Device.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        // Exactly one notification, with its title and hint in order, is expected right after the
        // broadcast, with no waiting.
        ShadowNotificationManager notifications = notifications();
        assertEquals(1, notifications.size());
        Notification ready = notifications.getAllNotifications().get(0);
        assertEquals("Candy Crush is ready to play! | Tap to boost and play the game | ", texts(ready));

        // Sending the content intent acts as the user's tap. Idling the main looper runs what the
        // tap posted, so the boosting notification has already replaced the first one.
        ready.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Game is boosting... | ", texts(notifications.getAllNotifications().get(0)));
        final ShadowApplication app = shadowOf(KeeperApplication.get());
        // The launch is the last step, so once an activity start is queued the kills and the
        // notification's removal must already be done. peek leaves the intent in place for
        // getNextStartedActivity below.
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        }, 20000);
        assertEquals(3, DeviceActivityManager.killed.size());
        assertEquals(0, notifications.size());
        Intent launch = app.getNextStartedActivity();
        assertEquals(GAME, launch.getComponent().getPackageName());
        // The launch comes from outside an activity, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** An update of a listed game and the install of an app that is not in the list post nothing. */
    @Test
    public void updateOrOtherAppPostsNothing() throws Exception {
        Device.installWithLauncher(GAME, "Candy Crush");
        // EXTRA_REPLACING set to true marks the broadcast as an update of a package already
        // installed.
        Device.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME))
                .putExtra(Intent.EXTRA_REPLACING, true));
        Device.install("com.example.notes", "Notes");
        Device.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        assertEquals(0, notifications().size());
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String texts(Notification notification) {
        StringBuilder out = new StringBuilder();
        // apply inflates the RemoteViews with a FrameLayout as parent, giving a view tree whose
        // texts Device.texts appends to out.
        Device.texts(notification.contentView.apply(Device.context(), new FrameLayout(Device.context())), out);
        return out.toString();
    }
}
