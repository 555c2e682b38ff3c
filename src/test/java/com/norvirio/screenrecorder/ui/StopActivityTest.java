/*
 * Tests the screen shown after a recording stops and the three ways a recording is deleted: from
 * that screen, from the recording notification's confirm screen and through the app's delete
 * broadcast. Helpers create an empty recording file in primary storage, open the stop screen with
 * its path under "filepath" and answer the latest alert dialog. The two static helpers are
 * package-visible because SettingsTest reuses them for its SD-card share check.
 */
package com.norvirio.screenrecorder.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecorderService;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.ui.trimmer.TrimmerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StopActivityTest {

    // FileProvider keeps its roots in a static cache, and each Robolectric test has another storage folder.
    static void forgetFileProviderRoots() throws Exception {
        // Reaches the private static field by name, so a change in the support library's field
        // name fails here with NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
    // The chooser's SEND of a recording, as the stop screen and the row menu share it; returns its stream.
    static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        // The read grant must be set, or the receiving app could not open the content URI.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority must match the provider the app declares, or the URI would not resolve.
        assertEquals("com.norvirio.screenrecorder.fileProvider", uri.getAuthority());
        return uri;
    }
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private File video() throws Exception {
        // The mkdirs and createNewFile results are ignored, so an existing folder or file is
        // reused.
        File dir = new File(Environment.getExternalStorageDirectory(), "Screen Recorder");
        dir.mkdirs();
        File f = new File(dir, "2024-01-02 03-04-05.mp4");
        f.createNewFile();
        return f;
    }

    private StopActivity stopScreen(File f) {
        return Robolectric.buildActivity(StopActivity.class,
                new Intent(app, StopActivity.class).putExtra("filepath", f.getPath())).setup().get();
    }

    /**
     * Presses the positive or negative button of the latest support AlertDialog, then drains the
     * looper so the handler's effects are visible.
     */
    private static void confirm(boolean yes) {
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void postNotification() {
        // Id 1000 is the id that both delete paths are expected to cancel.
        nm.notify(1000, new Notification.Builder(app, "100").setSmallIcon(R.drawable.ic_action_record).build());
    }

    @Test
    public void stopScreenShowsThumbnailOpensSharesAndTrims() throws Exception {
        forgetFileProviderRoots();
        File f = video();
        StopActivity a = stopScreen(f);
        // Half a second lets the thumbnail load begin; its loading key starts with the file URI
        // followed by an underscore.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(a.thumbnail).startsWith("file://" + f.getPath() + "_"));

        a.thumbnail.performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(f.getPath(), play.getStringExtra("recorder.FILE_PATH"));

        a.findViewById(R.id.btn_share).performClick();
        // Sharing goes through the provider, and the URI path keeps the folder and file names.
        assertTrue(sharedStream(shadowOf(a).getNextStartedActivity()).getPath().endsWith("/Screen Recorder/" + f.getName()));

        a.findViewById(R.id.btn_trim).performClick();
        ShadowActivity.IntentForResult trim = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TrimmerActivity.class.getName(), trim.intent.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), trim.intent.getStringExtra("EXTRA_VIDEO_PATH"));
        // Trimming is started for result with code 248, and the stop screen finishes right after.
        assertEquals(248, trim.requestCode);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAsksFirstExternalPlayerAsSetAndCloseLeaves() throws Exception {
        app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0).edit()
                .putBoolean("pref_key_internal_media_player", false).commit();
        // The internal player was switched off above, so tapping the thumbnail opens
        // VideoPlayerAndroidActivity.
        File f = video();
        StopActivity a = stopScreen(f);
        a.thumbnail.performClick();
        assertEquals(VideoPlayerAndroidActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.btn_delete).performClick();
        // Declining keeps both the file and the screen; only a confirmation deletes, shows a toast
        // and finishes.
        confirm(false);
        assertTrue(f.exists());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_delete).performClick();
        confirm(true);
        assertFalse(f.exists());
        assertEquals("File " + f.getPath() + " is deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        StopActivity b = stopScreen(video());
        b.findViewById(R.id.btnClose).performClick();
        assertTrue(b.isFinishing());
        // Close finishes the screen but leaves the recording on disk.
        assertTrue(new File(b.filePath).exists());
    }

    @Test
    public void deleteFromNotificationConfirmDeletesAndCancelsNotification() throws Exception {
        // A real recording is started so that the notification posted after stopping comes from
        // the service itself.
        RecorderService.startRecording(app);
        ServiceController<RecorderService> c = Robolectric.buildService(RecorderService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The recorder thread is read by reflection so the test can wait for it after stopping.
        Field recorderField = RecorderService.class.getDeclaredField("recorder");
        recorderField.setAccessible(true);
        Thread recorder = (Thread) recorderField.get(c.get());
        Notification recording = shadowOf(c.get()).getLastForegroundNotification();
        // Action 1 of the foreground notification is replayed as a start command, which stops the
        // recording before the service is destroyed.
        c.withIntent(shadowOf(recording.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
        c.destroy();
        recorder.join(10000); // its muxer may create the file; it ends once stopped
        // The post-recording notification's first action is Delete, and it opens a confirm screen
        // holding the file path.
        Notification.Action delete = shadowOf(nm).getNotification(1000).actions[0];
        assertEquals("Delete", delete.title.toString());
        Intent confirmScreen = shadowOf(delete.actionIntent).getSavedIntent();
        assertEquals(DeleteFileFromNotificationActivity.class.getName(), confirmScreen.getComponent().getClassName());
        File f = new File(confirmScreen.getStringExtra("recorder.FILE_PATH"));
        assertEquals(new RecordingSettings(app).getOutputPath(), f.getParent());
        // The file is created in case the muxer did not write one, so the deletion can be
        // observed.
        f.createNewFile();
        DeleteFileFromNotificationActivity a = Robolectric.buildActivity(DeleteFileFromNotificationActivity.class,
                confirmScreen).setup().get();
        confirm(true);
        assertFalse(f.exists());
        assertEquals("File " + f.getPath() + " is deleted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nm).getNotification(1000));
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteBroadcastRemovesFileOrSaysItIsGone() throws Exception {
        File f = video();
        postNotification();
        // The broadcast is limited to the app's own package and carries the path under the
        // "delete" extra.
        Intent delete = new Intent("com.norvirio.screenrecorder.delete").setPackage(app.getPackageName())
                .putExtra("delete", f.getPath());
        // The first send deletes the file, shows its absolute path in a toast and cancels
        // notification 1000.
        app.sendBroadcast(delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
        assertEquals("File " + f.getAbsolutePath() + " is deleted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nm).getNotification(1000));
        // Sending again for the missing file only shows a toast saying the file does not exist.
        app.sendBroadcast(delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("File not exist", ShadowToast.getTextOfLatestToast());
    }
}
