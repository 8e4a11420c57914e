package com.telsavan.droidbooster.ui.cache;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.MainActivity;

import org.junit.Test;

import java.io.File;

import host.DevicePackageManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JunkDetailsTest extends AppTest {
    /** Viber's logs folder of the bundled junk data; Viber is not installed. */
    private static final String VIBER_LOGS = "viber/logs";

    /** J3: the Junk button lists the junk folders checked; unchecking one lowers the totals; Clean deletes only the checked ones and shows the result. */
    @Test
    public void cleanDeletesOnlyCheckedFolders() throws Exception {
        Device.junkFile(VIBER_LOGS, 2 * 1024 * 1024);
        final MainActivity activity = startMain();
        ExpandableListView list = openJunk(activity);
        tapGroup(list, "Advanced Junk");
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Junk | 605 | MB | Cache Junk | 600 MB | Advanced Junk | 5 MB"));
        rowCheckBox(list, "Viber").performClick();
        Device.runUntil(null, 500);
        screen = screen(activity);
        assertTrue(screen, screen.contains("Junk | 603 | MB | Cache Junk | 600 MB | Advanced Junk | 3 MB"));

        tap(activity, R.id.btnStopFix);
        waitUntilShown(activity, R.id.informationViewWithButton);
        File sd = Environment.getExternalStorageDirectory();
        assertFalse(new File(sd, Device.JUNK_FOLDER).exists());
        assertTrue(new File(sd, VIBER_LOGS + "/junk.bin").exists());
        assertTrue(screen(activity), activity.findViewById(R.id.informationViewWithButton).isShown());
    }

    /** With no app caches the junk folders are the list's only group, shown as Advanced Junk with check boxes. */
    @Test
    public void junkFoldersShowWithoutAppCaches() throws Exception {
        for (String app : DevicePackageManager.cacheSizes.keySet()) {
            DevicePackageManager.cacheSizes.put(app, 0L);
        }
        MainActivity activity = startMain();
        ExpandableListView list = openJunk(activity);
        tapGroup(list, "Advanced Junk");
        String screen = screen(activity);
        assertFalse(screen, screen.contains("Cache Junk"));
        assertTrue(screen, screen.contains("Advanced Junk | 3 MB | WhatsApp | com.whatsapp | 3 MB"));
        assertTrue(rowCheckBox(list, "WhatsApp").isChecked());
    }

    /** Junk data without a junk-folder list: the list shows the app caches and no folder is checked for cleaning. */
    @Test
    public void noJunkFolderListChecksNoFolder() throws Exception {
        MainActivity activity = startMain();
        openJunk(activity);
        AppsForCleanCacheFragment fragment = (AppsForCleanCacheFragment) activity.getFragmentManager().findFragmentByTag("AppsForCleanCacheFragment");
        fragment.updateFragmentData(activity.getCleaner().getAppsWithCacheData().getAppsWithJunk(), 0, null, 0);
        assertTrue(fragment.getCheckedApps().isEmpty());
        Device.runUntil(null, 500);
        assertFalse(screen(activity), screen(activity).contains("Advanced Junk"));
    }

    private static ExpandableListView openJunk(MainActivity activity) throws Exception {
        tap(activity, R.id.btnProgressJunk);
        Device.runUntil(null, 3000);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listView);
        assertNotNull(screen(activity), list);
        return list;
    }

    /** Taps the group header titled {@code title}, as a user expands a group. */
    private static void tapGroup(ExpandableListView list, String title) throws Exception {
        View header = row(list, title);
        assertNotNull("no group " + title + ": " + Device.screenTexts((android.app.Activity) list.getContext()), header);
        int position = list.getPositionForView(header);
        list.performItemClick(header, position, list.getItemIdAtPosition(position));
        Device.runUntil(null, 500);
    }

    private static CheckBox rowCheckBox(ExpandableListView list, String appName) {
        return (CheckBox) row(list, appName).findViewById(R.id.cbox_application);
    }

    /** The list row showing {@code text} first, scrolled to as a user scrolls the list. */
    private static View row(ExpandableListView list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder texts = new StringBuilder();
                Device.texts(list.getChildAt(i), texts);
                if (texts.toString().startsWith(text + " | ")) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }
}
