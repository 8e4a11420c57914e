package com.telsavan.droidbooster.ui.uninstaller;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.models.AppsCleanUnusedListItem;
import com.telsavan.droidbooster.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.DevicePackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UninstallerTest extends AppTest {
    private static final String ENEMY = "com.piriform.ccleaner";
    private static final String NOTES = "com.example.notes";

    /**
     * J6: drawer row 2 lists the user's apps with their sizes and the enemy app checked; with a second app checked,
     * Clean opens the uninstall dialog for the first; its removal broadcast credits its size, drops the row and opens
     * the next dialog; after the last one nothing is checked and Clean shows the toast.
     */
    @Test
    public void cleanUninstallsCheckedAppsOneByOne() throws Exception {
        Device.install(ENEMY, "CCleaner");
        Device.install(NOTES, "Notes");
        DevicePackageManager.codeSizes.put(ENEMY, 8L * 1024 * 1024);
        DevicePackageManager.codeSizes.put(NOTES, 5L * 1024 * 1024);
        MainActivity activity = startMain();
        View uninstaller = openUninstaller(activity);
        ListView list = (ListView) uninstaller.findViewById(android.R.id.list);
        assertEquals(5, list.getCount());
        assertTrue(list.isItemChecked(position(list, ENEMY)));
        int notes = position(list, NOTES);
        list.performItemClick(list.getChildAt(notes), notes, list.getItemIdAtPosition(notes));
        Device.runUntil(null, 500);
        String screen = screen(activity);
        assertTrue(screen, screen.contains("Uninstaller | ") && screen.contains("13 MB | Select all | 10 MB | App 1 |"));

        long saved = KeeperApplication.get().getSavedJunkSize();
        uninstaller.findViewById(R.id.btnStopFix).performClick();
        assertDialogFor(activity, ENEMY);
        removeApp(activity, ENEMY);
        assertDialogFor(activity, NOTES);
        assertEquals(saved + 8 * 1024 * 1024, KeeperApplication.get().getSavedJunkSize());
        assertFalse(screen(activity), screen(activity).contains("CCleaner"));

        removeApp(activity, NOTES);
        assertNull(shadowOf(activity).getNextStartedActivity());
        uninstaller.findViewById(R.id.btnStopFix).performClick();
        assertEquals(activity.getString(R.string.no_app_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 13 * 1024 * 1024, KeeperApplication.get().getSavedJunkSize());
    }

    /**
     * Apps removed elsewhere only leave the list: no uninstall dialog opens and nothing is credited; when the last
     * listed app is uninstalled the list empties and no dialog opens again.
     */
    @Test
    public void otherRemovalsAndTheLastAppOnlyLeaveTheList() throws Exception {
        Device.install(ENEMY, "CCleaner");
        DevicePackageManager.codeSizes.put(ENEMY, 8L * 1024 * 1024);
        MainActivity activity = startMain();
        View uninstaller = openUninstaller(activity);
        ListView list = (ListView) uninstaller.findViewById(android.R.id.list);
        long saved = KeeperApplication.get().getSavedJunkSize();
        removeApp(activity, "com.example.mail");
        assertNull(shadowOf(activity).getNextStartedActivity());

        uninstaller.findViewById(R.id.btnStopFix).performClick();
        assertDialogFor(activity, ENEMY);
        removeApp(activity, "com.example.maps");
        removeApp(activity, "com.example.music");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(saved, KeeperApplication.get().getSavedJunkSize());
        assertEquals(1, list.getCount());

        removeApp(activity, ENEMY);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, list.getCount());
        assertEquals(saved + 8 * 1024 * 1024, KeeperApplication.get().getSavedJunkSize());
    }

    /** Opens the uninstaller from the drawer (row 2) and returns its screen. */
    private static View openUninstaller(MainActivity activity) throws Exception {
        openDrawer(activity);
        tapDrawerRow(activity, 2);
        return (View) activity.findViewById(R.id.unusedfragment).getParent();
    }

    private static int position(ListView list, String packageName) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((AppsCleanUnusedListItem) list.getItemAtPosition(i)).getPackageName().equals(packageName)) {
                return i;
            }
        }
        throw new AssertionError(packageName + " not listed");
    }

    private static void assertDialogFor(MainActivity activity, String packageName) {
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, dialog.getAction());
        assertEquals("package:" + packageName, dialog.getDataString());
    }

    /** The user confirms the dialog: the system removes the app and broadcasts it. */
    private static void removeApp(MainActivity activity, String packageName) throws Exception {
        shadowOf(activity.getPackageManager()).deletePackage(packageName);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.fromParts("package", packageName, null)));
        Device.runUntil(null, 1000);
    }
}
