/*
 * Drives the old-and-large file screen end to end. The test creates sparse files with chosen sizes
 * and ages on external storage, starts the main screen with the pro flag set, opens drawer row 3
 * and reads each pager page as one text line. The helpers find a page by its horizontal offset,
 * find a view by its exact text, and climb to the nearest clickable ancestor, so each tap reaches
 * the row or tab a user would press. The delete helper confirms the dialog and lets the main
 * looper run, so the next assertion sees the refreshed lists.
 */
package com.telsavan.droidbooster.ui.filecleaner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.telsavan.droidbooster.AppTest;
import com.telsavan.droidbooster.Device;
import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileCleanerFragmentTest extends AppTest {

    /**
     * J7: a pro user's drawer row 3 lists the files of 10,000,000 bytes and more, oldest first under OLD and
     * biggest first under LARGE; a tap opens the file; a delete removes the checked file of the tab only, and
     * the other tab's check stays on its file (the first commit kept checks by position: the check slid to
     * the next file, and the second delete removed d.pdf instead of c.mp3).
     */
    @Test
    public void listsOldAndLargeFilesAndDeletesTheCheckedOnes() throws Exception {
        // The five files straddle the 10,000,000-byte threshold. d.pdf sits exactly on it and must
        // be listed, while e.jpg is one byte short and must never be listed. Distinct ages from 0
        // to 4 years fix the OLD order, and distinct sizes fix the LARGE order.
        File a = file("Download/a.zip", 50000000, 1);
        File b = file("Movies/b.mp4", 40000000, 3);
        File c = file("Music/c.mp3", 30000000, 0);
        File d = file("Documents/d.pdf", 10000000, 2);
        File e = file("Pictures/e.jpg", 9999999, 4);
        final MainActivity activity = startMain();
        BillingProcessor.completePurchaseForTest("droid_booster_vip");
        // What the purchase flow ends with (KeeperBaseActivity.saveProVersionFeature), without its restart.
        KeeperApplication.get().setIsProVersion(true);
        activity.getWindow().getDecorView().findViewWithTag(3).performClick();
        waitUntilShown(activity, R.id.pager);
        // Page 0 is OLD, sorted oldest first: b (3 years), d (2), a (1), c (0, shown as Today).
        // Page 1 is LARGE, sorted by size, and 40,000,000 bytes is shown as 40 MB.
        assertEquals("b.mp4 | 3 years ago | 40 MB | d.pdf | 2 years ago | 10 MB | a.zip | 1 years ago | 50 MB | c.mp3 | Today | 30 MB | ",
                page(activity, 0));
        assertEquals("a.zip | 1 years ago | 50 MB | b.mp4 | 3 years ago | 40 MB | c.mp3 | Today | 30 MB | d.pdf | 2 years ago | 10 MB | ",
                page(activity, 1));

        // Drains every activity start queued during startup, so the next read returns only the
        // intent from the row tap; the empty loop body is enough for that.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        row(activity, 0, "b.mp4").performClick();
        // The file opens through a chooser, and the chooser's wrapped intent carries the tapped
        // file's URI as its data.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(b), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // Leaves one check on each tab, c.mp3 on LARGE and a.zip on OLD, and then presses delete
        // while OLD is showing.
        tab(activity, "LARGE");
        check(activity, 1, "c.mp3");
        tab(activity, "OLD");
        check(activity, 0, "a.zip");
        delete(activity);
        assertFalse(a.exists());
        // Only the checked file of the visible tab is gone, and the sub-threshold e.jpg is also
        // untouched.
        assertTrue(b.exists() && c.exists() && d.exists() && e.exists());
        // LARGE drops a.zip too, so removing a file from one tab refreshes the other tab's list as
        // well.
        assertEquals("b.mp4 | 3 years ago | 40 MB | c.mp3 | Today | 30 MB | d.pdf | 2 years ago | 10 MB | ", page(activity, 1));

        tab(activity, "LARGE");
        // No new check is made: the check left on c.mp3 is the only reason this delete targets
        // c.mp3.
        delete(activity);
        assertFalse(c.exists());
        assertTrue(b.exists() && d.exists());
        // OLD now keeps only b.mp4 and d.pdf, still oldest first.
        assertEquals("b.mp4 | 3 years ago | 40 MB | d.pdf | 2 years ago | 10 MB | ", page(activity, 0));
    }

    /** A sparse file of the given size on external storage, last modified the given number of years ago. */
    private static File file(String path, long size, int yearsAgo) throws Exception {
        // The path is relative to the external storage root, and mkdirs creates a folder such as
        // Download when it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        // setLength grows the file without writing data, so a 50,000,000-byte file takes almost no
        // real disk space while still reporting the full length.
        raf.setLength(size);
        raf.close();
        Calendar when = Calendar.getInstance();
        // Subtracts whole years from the current time; a yearsAgo of 0 keeps the current time,
        // which the list shows as Today.
        when.add(Calendar.YEAR, -yearsAgo);
        file.setLastModified(when.getTimeInMillis());
        return file;
    }

    private static View pageView(MainActivity activity, int position) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages sit side by side, each one pager width wide, so integer division of the left
            // edge gives the page index; for example, left 720 with width 720 gives page 1. Child
            // order is not relied on.
            if (page.getLeft() / pager.getWidth() == position) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static String page(MainActivity activity, int position) {
        StringBuilder out = new StringBuilder();
        Device.texts(pageView(activity, position), out);
        return out.toString();
    }

    private static View find(View view, String text) {
        // Depth-first search that returns the first TextView whose characters equal the given text
        // exactly, or null when none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(MainActivity activity, int position, String name) {
        View view = find(pageView(activity, position), name);
        // Climbs from the name's TextView to the first ancestor with a click listener, which is
        // the row. The name must be on the page, or the loop starts from null.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tab(MainActivity activity, String title) throws Exception {
        View view = find(activity.findViewById(R.id.sliding_tabs), title);
        // Uses the same climb inside the tab strip, then runs the looper for 500 ms so the page
        // switch settles.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Device.runUntil(null, 500);
    }

    private static void check(MainActivity activity, int position, String name) throws Exception {
        row(activity, position, name).findViewById(R.id.checkbox).performClick();
        // Looks the row up again after the click, so the assertion reads the check box as the list
        // shows it now.
        assertTrue(((CheckBox) row(activity, position, name).findViewById(R.id.checkbox)).isChecked());
    }

    private static void delete(MainActivity activity) throws Exception {
        activity.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Delete must first ask for confirmation with this message; the positive button carries
        // out the deletion, and the run afterwards lets the lists refresh.
        assertEquals("These files will be gone forever.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.runUntil(null, 500);
    }
}
