/*
 * Robolectric tests for the main recordings list and the actions reachable from it. Fake .mp4
 * files of chosen size and age are created in the output folder, with their width, height and
 * duration registered on the shadow metadata retriever. The list is then read row by row: rate
 * card at position 0, folder row at 1, recordings newest first, and a count footer last. Other
 * tests drive permission dialogs, selection and deletion, the row popup menu, the options menu,
 * the drawer and the rate prompt, checking intents through the activity's shadow. Store links only
 * resolve after addStore registers an activity for market: URIs.
 */
package com.norvirio.screenrecorder.ui;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lis.pascal.wifitransfer.WifiTransferActivity;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecorderService;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.ui.trimmer.TrimmerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

/**
 * A very tall screen lets every row be laid out, so findViewHolderForAdapterPosition finds a
 * holder for any position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Base modification time; files get offsets from it so their newest-first order is known.
     */
    private static final long T = 1_600_000_000_000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void setUp() {
        // Each test starts with overlay drawing and storage granted, and with AsyncTasks running
        // inline, so the list loads during setup; tests that need a refusal undo these.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(STORAGE);
        dir = new File(new RecordingSettings(app).getOutputPath());
    }

    /**
     * setLength makes a file of the exact byte size without writing content; metadata is keyed by
     * absolute path, and a null width skips both width and height.
     */
    private File video(String name, long size, long modified, String w, String h, String ms) throws Exception {
        File f = new File(dir, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        f.setLastModified(modified);
        if (w != null) {
            ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), METADATA_KEY_VIDEO_WIDTH, w);
            ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), METADATA_KEY_VIDEO_HEIGHT, h);
        }
        if (ms != null) ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), METADATA_KEY_DURATION, ms);
        return f;
    }

    private File video(String name, long modified) throws Exception {
        return video(name, 1000, modified, "720", "1280", "5000");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity launch() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Idles first so adapter updates are laid out before the view holder is looked up.
     */
    private static View row(MainActivity a, int pos) {
        idle();
        return a.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * An id of 0 means the view itself is the TextView, which is how the footer row is read.
     */
    private static String text(View v, int id) {
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    private static String footer(MainActivity a) {
        return text(row(a, a.adapter.getItemCount() - 1), 0);
    }

    /**
     * Depth-first search for a TextView whose text matches exactly, used to reach snackbar text
     * and action buttons in the decor view.
     */
    private static View find(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Returns the last shown dialog that is still showing, skipping progress dialogs, or null when
     * none is open.
     */
    private static Dialog dialog() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && !(d instanceof ProgressDialog)) last = d;
        return last;
    }

    /**
     * Handles both framework and support AlertDialogs, since the app shows both kinds.
     */
    private static void press(Dialog d, int which) {
        if (d instanceof AlertDialog) ((AlertDialog) d).getButton(which).performClick();
        else ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /**
     * Registers an activity that handles ACTION_VIEW market: links; without it the app starts
     * nothing for store actions, as the tests before addStore show.
     */
    private void addStore() throws Exception {
        ComponentName store = new ComponentName("com.android.vending", "Store");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(store);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("market");
        pm.addIntentFilterForActivity(store, f);
    }

    /**
     * Reduces the next started intent to one string: the shared text for a chooser, the short
     * class name for an explicit intent, otherwise the data URI.
     */
    private static String started(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) return null;
        if (Intent.ACTION_CHOOSER.equals(i.getAction()))
            return "chooser:" + ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        return i.getComponent() != null ? i.getComponent().getShortClassName() : String.valueOf(i.getData());
    }

    /**
     * Makes RecorderService appear running or not, which the delete action checks.
     */
    private void recording(boolean on) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, RecorderService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(on ? Collections.singletonList(info) : Collections.emptyList());
    }

    @Test
    public void homeListShowsMp4FilesNewestFirstWithRowTexts() throws Exception {
        // Sizes and durations trace through the row format: 1572864 bytes is 1.5 x 1048576, giving
        // "1.50 Mb"; 3725400 ms is 1 h 2 min 5.4 s, giving "1:02:05"; 65000 ms gives "1:05".
        video("a.mp4", 1572864, T + 1_000_000, "1280", "720", "3725400");
        video("b.mp4", 2048, T + 3_000_000, "720", "1280", "65000");
        video("c.mp4", T + 2_000_000);
        new File(dir, "notes.txt").createNewFile();
        MainActivity a = launch();

        // Six items: rate card, folder row, the three mp4 files, and the footer; notes.txt is left
        // out.
        assertEquals(6, a.adapter.getItemCount());
        assertNotNull(row(a, 0).findViewById(R.id.btn_rate));
        assertEquals(dir.getAbsolutePath(), text(row(a, 1), R.id.listName));
        // b.mp4 has the newest time (T + 3000000), so it comes first after the two header rows,
        // then c, then a.
        assertEquals("b.mp4", text(row(a, 2), R.id.FilePath));
        assertEquals("2.00 Kb | ", text(row(a, 2), R.id.txtSize));
        assertEquals("1:05", text(row(a, 2), R.id.txtTime));
        assertEquals("c.mp4", text(row(a, 3), R.id.FilePath));
        View old = row(a, 4);
        assertEquals("a.mp4", text(old, R.id.FilePath));
        assertEquals("1.50 Mb | ", text(old, R.id.txtSize));
        assertEquals("1280 x 720", text(old, R.id.txtResolution));
        assertEquals("1:02:05", text(old, R.id.txtTime));
        assertEquals("3 Recorded", footer(a));
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void folderRowFollowsOutputPathWhenRateCardIsScrolledAway() throws Exception {
        for (int i = 0; i < 5; i++) video(i + ".mp4", T + i);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        // Scrolling one pixel past the card's height makes the folder row the first laid-out
        // child.
        a.recyclerView.scrollBy(0, row(a, 0).getHeight() + 1);
        assertEquals(row(a, 1), a.recyclerView.getChildAt(0));
        File moved = new File(dir, "moved");
        app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0).edit()
                .putString(app.getString(R.string.pref_key_output_internal_directory), moved.getPath()).commit();
        // Pausing and resuming must refresh the folder row with the new output path even while it
        // is the top visible row.
        c.pause().resume();
        assertEquals(moved.getPath(), text(row(a, 1), R.id.listName));
    }

    @Test
    public void rowTextsForGigabytesShortClipsAndMissingMetadata() throws Exception {
        // 1610612736 bytes is 1.5 x 1073741824, giving "1.50 Gb"; 9999 ms is cut down to whole
        // seconds, giving "0:09".
        video("big.mp4", 1610612736L, T + 2000, "1920", "1080", "9999");
        video("bare.mp4", 10, T + 1000, null, null, null);
        MainActivity a = launch();

        assertEquals("1.50 Gb | ", text(row(a, 2), R.id.txtSize));
        assertEquals("0:09", text(row(a, 2), R.id.txtTime));
        assertEquals("bare.mp4", text(row(a, 3), R.id.FilePath));
        // With no metadata the resolution shows -1 for both sides and the time is left empty.
        assertEquals("-1 x -1", text(row(a, 3), R.id.txtResolution));
        assertEquals("", text(row(a, 3), R.id.txtTime));
        assertEquals("2 Recorded", footer(a));
    }

    @Test
    public void missingOverlayPermissionAsksAndOpensOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity a = launch();
        // Confirming the overlay dialog opens overlay settings for this package with request code
        // 977.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(977, r.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, r.intent.getAction());
        assertEquals("package:" + app.getPackageName(), r.intent.getDataString());

        // Returning while drawing over apps is still refused shows the dialog again, and declining
        // it finishes the activity.
        shadowOf(a).receiveResult(r.intent, 0, null);
        idle();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void storageIsRequestedOnceOverlayIsGrantedAndDenialOffersSnackbars() {
        shadowOf(app).denyPermissions(STORAGE);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity a = launch();
        // Storage is not requested while the overlay permission is missing.
        assertNull(shadowOf(a).getLastRequestedPermission());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Once overlay drawing is allowed, the settings result triggers the storage request with
        // code 600.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 0, null);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(600, req.requestCode);
        assertEquals(STORAGE, req.requestedPermissions[0]);

        // A denial with no rationale to show gives the permission-denied snackbar, whose action
        // opens this app's details settings.
        a.onRequestPermissionsResult(600, new String[]{STORAGE}, new int[]{-1});
        idle();
        View root = a.getWindow().getDecorView();
        assertNotNull(find(root, a.getString(R.string.app_permission_denied)));
        find(root, a.getString(R.string.action_settings)).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        MainActivity b = launch();
        // When a rationale should be shown, the snackbar explains storage access instead, and its
        // okay action makes a fresh permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        b.onRequestPermissionsResult(600, new String[]{STORAGE}, new int[]{-1});
        idle();
        root = b.getWindow().getDecorView();
        assertNotNull(find(root, b.getString(R.string.storage_access_permission)));
        req = shadowOf(b).getLastRequestedPermission();
        find(root, b.getString(R.string.okay)).performClick();
        assertNotSame(req, shadowOf(b).getLastRequestedPermission());
        assertEquals(600, shadowOf(b).getLastRequestedPermission().requestCode);
    }

    @Test
    public void tappedRowPlaysInBuiltInPlayerOrExternalViewerAsSet() throws Exception {
        StopActivityTest.forgetFileProviderRoots();
        String path = video("clip.mp4", T).getAbsolutePath();
        MainActivity a = launch();
        // Position 2 is the only recording; by default the built-in player gets the file path as
        // the recorder.FILE_PATH extra.
        row(a, 2).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("recorder.FILE_PATH"));
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        // The VideoView is the first child of player_view; playback stops on pause and stop, and
        // starts again after restart and resume.
        VideoView view = (VideoView) ((ViewGroup) player.get().findViewById(R.id.player_view)).getChildAt(0);
        assertEquals(path, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        player.pause().stop();
        assertFalse(view.isPlaying());
        player.restart().start().resume();
        assertTrue(view.isPlaying());

        // Turning off the internal-player preference sends taps to VideoPlayerAndroidActivity,
        // which hands the file on to another app.
        app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0).edit()
                .putBoolean(app.getString(R.string.pref_key_internal_media_player), false).commit();
        row(a, 2).performClick();
        Intent ext = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerAndroidActivity.class.getName(), ext.getComponent().getClassName());
        VideoPlayerAndroidActivity viewer = Robolectric.buildActivity(VideoPlayerAndroidActivity.class, ext).setup().get();
        Intent view2 = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view2.getAction());
        assertEquals("video/mp4", view2.getType());
        Uri uri = view2.getData();
        // The forwarded intent uses a content URI under the app's fileProvider authority with read
        // permission granted, so an outside viewer can open it.
        assertEquals("content://com.norvirio.screenrecorder.fileProvider", uri.getScheme() + "://" + uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Screen Recorder/clip.mp4"));
        assertTrue((view2.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ComponentName viewerApp = new ComponentName("viewer", "viewer.Play");
        IntentFilter video = new IntentFilter(Intent.ACTION_VIEW);
        video.addCategory(Intent.CATEGORY_DEFAULT);
        video.addDataScheme("content");
        video.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewerApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewerApp, video);
        assertEquals("viewer", app.getPackageManager().resolveActivity(view2, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName);
    }

    @Test
    public void longPressSelectsTapsToggleAndDeleteRemovesSelectedFiles() throws Exception {
        File newest = video("n.mp4", T + 3000);
        File middle = video("m.mp4", T + 2000);
        File oldest = video("o.mp4", T + 1000);
        MainActivity a = launch();
        // Positions 2 to 4 are n, m and o. A long press selects n; taps add m and o, and a second
        // tap removes m, leaving 2 selected.
        row(a, 2).performLongClick();
        assertEquals("1", a.actionMode.getTitle());
        row(a, 3).performClick();
        row(a, 4).performClick();
        row(a, 3).performClick();
        idle();
        assertEquals("2", a.actionMode.getTitle());
        assertTrue(((android.widget.CheckBox) row(a, 4).findViewById(R.id.cbxMain)).isChecked());

        // Deleting removes only n and o, ends the action mode, and the footer drops to 1.
        a.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        idle();
        assertFalse(newest.exists());
        assertTrue(middle.exists());
        assertFalse(oldest.exists());
        assertNull(a.actionMode);
        assertEquals("1 Recorded", footer(a));
    }

    @Test
    public void deletingAllSelectedAsksFirstAndRecordingRefusesDeletion() throws Exception {
        File one = video("1.mp4", T + 2000);
        File two = video("2.mp4", T + 1000);
        MainActivity a = launch();
        // The edit menu item opens selection mode, where select-all marks both files.
        shadowOf(a).clickMenuItem(R.id.action_edit);
        a.actionMode.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        assertEquals("2", a.actionMode.getTitle());

        recording(true);
        // While a recording runs, delete returns false, shows a toast and opens no dialog.
        assertFalse(a.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0));
        assertEquals("Can not delete when recording", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        assertTrue(one.exists() && two.exists());

        recording(false);
        a.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // With all files selected, delete first asks: the negative button keeps them and the
        // positive one deletes them.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(one.exists() && two.exists());
        a.actionMode.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(one.exists() || two.exists());
        assertNull(a.actionMode);
        assertEquals("0 Recorded", footer(a));
    }

    /**
     * The popup's content is either the ListView itself or a group with the list as its first
     * child; the item is clicked by matching its menu id.
     */
    private void rowMenu(MainActivity a, int pos, int itemId) {
        row(a, pos).findViewById(R.id.imgMore).performClick();
        idle();
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId)
                list.performItemClick(null, i, 0);
        idle();
    }

    @Test
    public void rowMenuSharesDeletesAfterConfirmAndTrims() throws Exception {
        StopActivityTest.forgetFileProviderRoots();
        File keep = video("keep.mp4", T + 2000);
        File gone = video("gone.mp4", T + 1000);
        MainActivity a = launch();

        rowMenu(a, 2, R.id.action_share);
        assertTrue(StopActivityTest.sharedStream(shadowOf(a).getNextStartedActivity()).getPath().endsWith("/keep.mp4"));

        rowMenu(a, 3, R.id.action_trim);
        ShadowActivity.IntentForResult trim = shadowOf(a).getNextStartedActivityForResult();
        // Trimming starts TrimmerActivity for a result with code 248, passing the absolute path as
        // EXTRA_VIDEO_PATH.
        assertEquals(248, trim.requestCode);
        assertEquals(TrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(gone.getAbsolutePath(), trim.intent.getStringExtra("EXTRA_VIDEO_PATH"));

        // Deleting from the row menu waits for confirmation, then reports the path in a toast.
        rowMenu(a, 3, R.id.action_delete);
        assertTrue(gone.exists());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals("File " + gone.getAbsolutePath() + " is deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("1 Recorded", footer(a));
    }

    @Test
    public void rateCardOpensStoreAndStaysHiddenOnceRated() throws Exception {
        MainActivity a = launch();
        // "Not now" hides the card only for this launch: the next launch shows it again at
        // position 0.
        row(a, 0).findViewById(R.id.btn_not_now).performClick();
        idle();
        assertEquals(0, a.adapter.getHeaderCount());
        assertNull(started(a));

        a = launch();
        addStore();
        row(a, 0).findViewById(R.id.btn_rate).performClick();
        idle();
        assertEquals("market://details?id=" + app.getPackageName(), started(a));
        // After rating, the card is removed, so the folder row moves to position 0, and it stays
        // hidden on later launches.
        assertEquals(0, a.adapter.getHeaderCount());
        assertEquals(dir.getAbsolutePath(), text(row(a, 0), R.id.listName));

        a = launch();
        assertEquals(0, a.adapter.getHeaderCount());
        assertEquals(dir.getAbsolutePath(), text(row(a, 0), R.id.listName));
    }

    @Test
    public void moreThanTenBacksGiveTheRateDialogUntilRated() throws Exception {
        SharedPreferences counts = app.getSharedPreferences("com.example.analytics", 0);
        // The stored open count starts at 9; which back presses show the rate dialog is traced
        // below.
        counts.edit().putLong("open_main", 9).commit();
        MainActivity a = launch();
        // Back with the drawer open only closes the drawer: the count stays at 9 and the activity
        // keeps running.
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        assertEquals(9, counts.getLong("open_main", 0));
        assertFalse(a.isFinishing());
        a.drawerLayout.closeDrawer(GravityCompat.START, false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(dialog());

        // On the next launch back shows the rate dialog; declining finishes without opening the
        // store.
        a = launch();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(started(a));

        addStore();
        a = launch();
        a.onBackPressed();
        // Accepting opens the store link and finishes; later launches finish on back with no
        // dialog.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals("market://details?id=" + app.getPackageName(), started(a));

        a = launch();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(dialog());
    }

    @Test
    public void optionsMenuItemsOpenWhatTheyName() throws Exception {
        MainActivity a = launch();
        // Before addStore, the rate, lock-apps and more-apps items start nothing.
        shadowOf(a).clickMenuItem(R.id.action_rate);
        shadowOf(a).clickMenuItem(R.id.action_lock_apps);
        shadowOf(a).clickMenuItem(R.id.action_more_apps);
        assertNull(started(a));

        addStore();
        shadowOf(a).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + app.getPackageName(), started(a));
        shadowOf(a).clickMenuItem(R.id.action_lock_apps);
        assertEquals("market://details?id=com.example.applock", started(a));
        shadowOf(a).clickMenuItem(R.id.action_more_apps);
        // The more-apps link searches by the q parameter, read here from the returned data URI.
        assertEquals("pub:Example Dev Studio",
                Uri.parse(started(a)).getQueryParameter("q"));
        shadowOf(a).clickMenuItem(R.id.action_setting);
        assertEquals(".ui.SettingActivity", started(a));
        shadowOf(a).clickMenuItem(R.id.action_share);
        assertEquals("chooser:" + a.getString(R.string.share_message), started(a));

        // A file added after launch shows up only after the refresh item reloads the list.
        video("late.mp4", T);
        assertEquals("0 Recorded", footer(a));
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals("1 Recorded", footer(a));
        shadowOf(a).clickMenuItem(R.id.action_edit);
        assertNotNull(a.actionMode);
    }

    private static String drawer(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        return started(a);
    }

    @Test
    public void drawerItemsOpenWhatTheyName() throws Exception {
        MainActivity a = launch();
        // The drawer's rate item starts nothing until a store activity is registered.
        assertNull(drawer(a, R.id.action_rate));
        addStore();
        assertEquals(".ui.AboutActivity", drawer(a, R.id.action_about));
        assertEquals("pub:Example Developer", Uri.parse(drawer(a, R.id.action_more)).getQueryParameter("q"));
        assertEquals("market://details?id=" + app.getPackageName(), drawer(a, R.id.action_rate));
        assertEquals(".ui.SettingActivity", drawer(a, R.id.action_settings));
        assertEquals("chooser:" + a.getString(R.string.share_message), drawer(a, R.id.action_share));
    }

    @Test
    public void drawerWebAccessOpensWifiTransfer() {
        MainActivity a = launch();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.action_wed_access, 0);
        // The web access item starts WifiTransferActivity for a result with request code 500.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WifiTransferActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(500, r.requestCode);
    }
}
