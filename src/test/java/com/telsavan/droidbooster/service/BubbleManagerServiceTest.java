/*
 * Checks the two displays the service's alarms keep up: the ongoing performance notification with
 * its Boost button, and the bubble window over the home screen. launcherInFront runs first so the
 * app sees a home app in front. The preference is written before the boot broadcast so the bubble
 * is on from the start. Each alarm is then fired, its result is read from the shadow notification
 * and window managers, and each click target is followed to the activity it starts.
 */
package com.telsavan.droidbooster.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsavan.droidbooster.Alarms;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Config;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.WidgetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BubbleManagerServiceTest extends AppTest {

    /** J13: the alarms keep the performance notification (Boost forces a fix) and the launcher bubble (opens the quick fix). */
    @Test
    public void alarmsShowTheNotificationAndTheBubbleOverTheLauncher() throws Exception {
        final Context context = Device.context();
        launcherInFront();
        // commit writes synchronously, so the value is stored before the boot broadcast is sent.
        context.getSharedPreferences(Config.PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).edit()
                .putBoolean(context.getString(R.string.key_show_in_launcher), true).commit();
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.runUntil(null, 200);

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 7 is the one checked after this alarm; the wait ends once it exists.
        Alarms.fire(BubbleManagerService.class, BubbleManagerService.ACTION_UPDATE_BUBBLE_FULL);
        Device.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(7) != null;
            }
        }, 20000);
        Notification notification = shadowOf(nm).getNotification(7);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        ViewGroup parent = new FrameLayout(context);
        // Inflating the RemoteViews gives real views, so the shown percentage, its color and the
        // Boost button's pending intent can be checked as on a device.
        View view = notification.contentView.apply(context, parent);
        TextView percent = (TextView) view.findViewById(R.id.widgetPerformanceInfoText);
        assertEquals("82 %", percent.getText().toString());
        assertEquals(context.getResources().getColor(R.color.good), percent.getCurrentTextColor());
        // Clicking the inflated button sends its pending intent. The started activity intent must
        // carry the notification-click action with the force-fix extra set.
        view.findViewById(R.id.widgetPerformanceBoost).performClick();
        Intent boost = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), boost.getComponent().getClassName());
        assertEquals("ACTION_NOTIFICATION_CLICK", boost.getAction());
        assertTrue(boost.getBooleanExtra("EXTRA_KEY_FORCE_FIX", false));

        Alarms.fire(BubbleManagerService.class, BubbleManagerService.ACTION_CHECK_LAUNCHER_BUBBLE);
        // The shadow window manager lists every view added as a window. Exactly one, the bubble,
        // must be there after the check alarm, and clicking it must start the bubble-click action.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(1, windows.size());
        windows.get(0).performClick();
        Intent bubble = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetActivity.class.getName(), bubble.getComponent().getClassName());
        assertEquals("ACTION_BUBBLE_CLICK", bubble.getAction());
    }

    /** A home screen app, and its activity in front. */
    private static void launcherInFront() {
        Device.install("com.example.launcher", "Launcher");
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = home.getPackageName();
        info.activityInfo.name = home.getClassName();
        // Registering a resolve info for MAIN with the HOME category makes a query for home
        // activities answer with this component.
        shadowOf(Device.context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), info);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home;
        task.baseActivity = home;
        // The single running task has the launcher as both its top and base activity, so the home
        // app reads as the one in front.
        shadowOf((ActivityManager) Device.context().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
