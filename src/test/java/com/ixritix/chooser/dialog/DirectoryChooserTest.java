/*
 * Builds a directory chooser dialog over real folders in the activity's cache directory, then
 * checks the rows it lists, how taps move through folders, and which folder it hands back. Both
 * show helpers build the chooser, attach the callback and show it, then take the newest alert
 * dialog's ListView into the shared list field. rows() reads the directory_name text of every
 * adapter row from that field. So each test must call show before rows() or any list click, and a
 * second show replaces the list the helpers read.
 */
package com.ixritix.chooser.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectoryChooserTest {
    /**
     * The activity is fully set up so the chooser gets a context with a usable cache directory and
     * a theme for its dialog.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private ListView list;

    private ListView show(File dir, FileCallback callback) {
        return show(new DirectoryChooserBuilder(activity).setDirectory(dir), callback);
    }

    private ListView show(DirectoryChooserBuilder builder, FileCallback callback) {
        DirectoryChooser chooser = builder.build();
        chooser.setFileCallback(callback);
        chooser.show();
        // This is always the latest dialog, so a later show call in the same test moves the list
        // field to the new chooser.
        list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Builds the list's item views so that performItemClick and getItemAtPosition work without
        // a real layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter inflate a fresh row each time, so the
            // names come from the adapter itself and not from views the list reuses.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.directory_name))
                    .getText().toString());
        }
        return names;
    }

    @Test
    public void listsSortedSubfoldersUnderParentTapOpensAndOkHandsFolderBack() throws Exception {
        File root = new File(activity.getCacheDir(), "root");
        // Creating "b/inner" also creates b, so root holds Zed, a and b. The plain file.mp4 is
        // expected to be left out of the rows, and the uppercase "Zed" to sort before the
        // lowercase names.
        for (String name : new String[] {"b/inner", "Zed", "a"}) assertTrue(new File(root, name).mkdirs());
        assertTrue(new File(root, "file.mp4").createNewFile());
        List<File> picked = new ArrayList<>();
        show(root, picked::add);
        assertEquals(List.of("..", "Zed", "a", "b"), rows());

        // Row 3 is "b" (row 0 is ".."), so the list becomes b's contents and the title becomes b's
        // absolute path.
        list.performItemClick(null, 3, 3);
        assertEquals(List.of("..", "inner"), rows());
        assertEquals(new File(root, "b").getAbsolutePath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Row 0 is the ".." entry, which returns the listing to root.
        list.performItemClick(null, 0, 0);
        assertEquals(List.of("..", "Zed", "a", "b"), rows());
        // Row 2 is "a"; after this tap the positive button reports that folder to the callback.
        list.performItemClick(null, 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the button click posted to the main looper before picked is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(new File(root, "a")), picked);
    }

    @Test
    public void sortTypeAndDirectionFromBuilderOrderByDateDescending() {
        File root = new File(activity.getCacheDir(), "dated");
        // Folders get modification times one minute apart in this order: b at the base time, c one
        // minute later, a two minutes later.
        String[] oldestFirst = {"b", "c", "a"};
        for (int i = 0; i < oldestFirst.length; i++) {
            File dir = new File(root, oldestFirst[i]);
            assertTrue(dir.mkdirs());
            assertTrue(dir.setLastModified(1_000_000_000_000L + i * 60_000L));
        }
        // Sort type 1 with direction -1 must list newest first, so a (base + 2 min), then c, then
        // b. A null callback is allowed when nothing is picked.
        show(new DirectoryChooserBuilder(activity).setDirectory(root).setSortType(1).setSortDirection(-1), null);
        assertEquals(List.of("..", "a", "c", "b"), rows());
    }

    @Test
    public void parentEntryOnlyWhenThereIsAParent() {
        // The ".." row's adapter item is null. A missing folder whose parent exists gives exactly
        // that one row, while "/" has no parent, so its first row is a real folder with a non-null
        // item.
        show(new File(activity.getCacheDir(), "missing"), null);
        assertEquals(1, list.getCount());
        assertNull(list.getItemAtPosition(0));
        show(new File("/"), null);
        assertNotNull(list.getItemAtPosition(0));
    }
}
