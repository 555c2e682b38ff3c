/*
 * Robolectric tests that drive the settings screen through its real activity and fragment. They
 * check preference summaries, the output-folder dialogs, the permission round trips and the
 * screens each entry starts. A test calls open() first, and pref() and summary() then look
 * preferences up by string-resource key in that fragment. Results are read both from the
 * preference widgets and from the shared preferences file the app writes, so the stored key names
 * and values are part of what is verified. Dialog buttons are pressed through ok(), which drains
 * the main looper so any follow-up dialog or write has happened before the next assertion.
 */
package com.norvirio.screenrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.TwoStatePreference;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.utils.ChangeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened by name with mode 0 (MODE_PRIVATE), so tests can seed or read the same file that the
     * settings screen and RecordingSettings use.
     */
    private final SharedPreferences prefs =
            app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0);
    /**
     * Both stay null until open() runs, so tests that only use RecordingSettings never build the
     * UI.
     */
    private SettingActivity activity;
    private SettingsFragment fragment;

    @Implements(className = "android.app.ContextImpl")
    public static class TwoStorages extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // Index 0 acts as internal storage and index 1 is a directory registered with
            // ShadowEnvironment, which the SD-card test later reads back through
            // getExternalFilesDirs(null)[1].
            return new File[] {new File("/internal"), ShadowEnvironment.addExternalDir("sdcard")};
        }
    }

    private void open() {
        // setup() runs the lifecycle through resume, and only after that is the fragment attached,
        // so the lookup on the next line must come after it.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentSettings);
    }

    private Preference pref(int key) {
        // Keys are resolved from resources, so the lookup matches the keys used by the preference
        // definitions rather than a copied literal.
        return fragment.findPreference(app.getString(key));
    }

    private String summary(int key) {
        // String.valueOf turns a null summary into "null" instead of throwing, so a missing
        // summary fails the assertEquals with a readable message.
        return String.valueOf(pref(key).getSummary());
    }

    private static void ok(Dialog dialog) {
        // button1 is the positive button in the platform alert layout; the idle runs the
        // listener's posted work, such as opening the next dialog or saving the choice.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void summariesShowValuesAndAutoSizeForOrientation() {
        open();
        // The default test screen yields an automatic size of 320x470, while orientation is still
        // Auto.
        assertEquals("Auto (320x470)", summary(R.string.pref_key_video_quality));
        assertEquals("Auto", summary(R.string.pref_key_video_orientation));
        assertEquals("4 Mbps", summary(R.string.pref_key_video_quality_mb));
        assertEquals("30 FPS", summary(R.string.pref_key_video_quality_frame_rate));
        assertEquals("3 seconds", summary(R.string.pref_key_recording_delay));

        ((ListPreference) pref(R.string.pref_key_video_orientation)).setValue("2");
        ((ListPreference) pref(R.string.pref_key_video_quality_frame_rate)).setValue("60");
        // Idling lets the change listeners refresh the dependent summaries before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Landscape", summary(R.string.pref_key_video_orientation));
        // Choosing Landscape ("2") swaps the automatic size to 470x320, and the fixed-size entries
        // flip as well, so entry 1 reads 1920 x 1080.
        assertEquals("Auto (470x320)", summary(R.string.pref_key_video_quality));
        assertEquals("1920 x 1080", ((ListPreference) pref(R.string.pref_key_video_quality)).getEntries()[1]);
        assertEquals("60 FPS", summary(R.string.pref_key_video_quality_frame_rate));
    }

    /**
     * On a 1080x2340 mdpi screen the automatic size is held to 720x1280 instead of the full
     * screen, while entry 1 stays a fixed 1080 x 1920.
     */
    @Test
    @Config(qualifiers = "w1080dp-h2340dp-mdpi")
    public void autoSizeIsCappedPerOrientation() {
        open();
        assertEquals("Auto (720x1280)", summary(R.string.pref_key_video_quality));
        assertEquals("1080 x 1920", ((ListPreference) pref(R.string.pref_key_video_quality)).getEntries()[1]);
        ((ListPreference) pref(R.string.pref_key_video_orientation)).setValue("2");
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to Landscape swaps the capped size to 1280x720 rather than recomputing it from
        // the screen.
        assertEquals("Auto (1280x720)", summary(R.string.pref_key_video_quality));
    }

    @Test
    public void outputFolderChooserSavesTappedFolder() {
        // The subfolder is created before the screen opens so the folder chooser lists it.
        File clips = new File(ChangeLog.getRecordingDirectory(), "Clips");
        assertTrue(clips.mkdirs());
        open();
        pref(R.string.pref_key_output_directory).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) shadowOf((android.app.AlertDialog) chooser).getView();
        shadowOf(list).populateItems();
        // The first row carries no item object, so the created subfolder sits at position 1.
        assertNull(list.getItemAtPosition(0));
        assertEquals(clips, list.getItemAtPosition(1));
        // The row is selected before OK, so the confirmed folder is the tapped one.
        list.performItemClick(null, 1, 1);
        ok(chooser);

        // Locate index 0 marks internal storage, and the chosen path is stored under the
        // internal-directory key.
        assertEquals(clips.getAbsolutePath(), prefs.getString("pref_key_output_internal_directory", null));
        assertEquals(0, prefs.getInt("pref_key_output_directory_locate", -1));
        assertEquals(clips.getAbsolutePath(), summary(R.string.pref_key_output_directory));
    }

    @Test
    @Config(shadows = TwoStorages.class)
    public void twoStoragesOfferChoiceAndSdCardAfterWarning() throws Exception {
        open();
        pref(R.string.pref_key_output_directory).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // With two storages the preference opens a choice dialog instead of the folder list, and
        // internal is preselected.
        assertTrue(((RadioButton) choice.findViewById(R.id.rbInternal)).isChecked());
        choice.findViewById(R.id.layoutExternalSDCard).performClick();
        ok(choice);
        // Choosing the SD card raises a warning first, and nothing is stored until that warning is
        // confirmed.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertFalse(prefs.contains("pref_key_output_directory_locate"));
        ok(warning);

        // Index 1 of the shadowed directories is the SD card, so the stored path, the summary and
        // RecordingSettings must all agree with it.
        String sd = activity.getExternalFilesDirs(null)[1].getAbsolutePath();
        assertEquals(1, prefs.getInt("pref_key_output_directory_locate", -1));
        assertEquals(sd, prefs.getString("pref_key_output_sd_directory", null));
        assertEquals(sd, summary(R.string.pref_key_output_directory));
        RecordingSettings settings = new RecordingSettings(activity);
        assertEquals(sd, settings.getOutputPath());
        assertEquals(1, settings.getOutputStorageIndex());

        // A recording on the SD card, outside the primary storage, is shared through the provider.
        assertFalse(sd.startsWith(Environment.getExternalStorageDirectory().getPath()));
        // Roots must be rebuilt for this test's storage paths before a content URI is made for the
        // SD-card file.
        StopActivityTest.forgetFileProviderRoots();
        File clip = new File(sd, "clip.mp4");
        // A single byte of 7 is written so that reading it back through the content URI proves the
        // provider serves this exact file.
        Files.write(clip.toPath(), new byte[] {7});
        StopActivity stop = Robolectric.buildActivity(StopActivity.class,
                new Intent(app, StopActivity.class).putExtra("filepath", clip.getPath())).setup().get();
        stop.findViewById(R.id.btn_share).performClick();
        Uri uri = StopActivityTest.sharedStream(shadowOf(stop).getNextStartedActivity());
        assertEquals(7, app.getContentResolver().openInputStream(uri).read());

        // Opening the choice again shows the SD card checked, and going back to internal takes two
        // confirmations.
        pref(R.string.pref_key_output_directory).performClick();
        choice = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) choice.findViewById(R.id.rbExternalSDCard)).isChecked());
        choice.findViewById(R.id.layoutInternal).performClick();
        ok(choice);
        ok(ShadowDialog.getLatestDialog());
        assertEquals(0, prefs.getInt("pref_key_output_directory_locate", -1));
        assertEquals(ChangeLog.getRecordingDirectory().getAbsolutePath(),
                new RecordingSettings(activity).getOutputPath());
    }

    @Test
    public void outputPathFollowsStorageChoice() {
        String internal = ChangeLog.getRecordingDirectory().getAbsolutePath();
        assertEquals(internal, new RecordingSettings(app).getOutputPath());
        // With locate 1 and an SD path of /sd, the output path still resolves to the internal
        // recording directory, while the index reads back as 1.
        prefs.edit().putInt("pref_key_output_directory_locate", 1)
                .putString("pref_key_output_sd_directory", "/sd").commit();
        assertEquals(internal, new RecordingSettings(app).getOutputPath());
        assertEquals(1, new RecordingSettings(app).getOutputStorageIndex());
        // A cache-dir folder that does not exist yet is saved as the internal directory.
        File saved = new File(app.getCacheDir(), "mine");
        prefs.edit().putInt("pref_key_output_directory_locate", 0)
                .putString("pref_key_output_internal_directory", saved.getPath()).commit();
        assertEquals(saved.getPath(), new RecordingSettings(app).getOutputPath());
        // The folder exists only after getOutputPath(), so resolving the path also creates the
        // directory.
        assertTrue(saved.isDirectory());
        assertEquals(0, new RecordingSettings(app).getOutputStorageIndex());
    }

    @Test
    public void soundAsksMicrophoneAndGrantChecksSwitch() {
        open();
        TwoStatePreference touch = (TwoStatePreference) pref(R.string.pref_key_recording_touch_point);
        // Touch points are turned off first so the test can show that granting sound leaves them
        // unchanged.
        touch.setChecked(false);
        TwoStatePreference sound = (TwoStatePreference) pref(R.string.pref_key_record_sound);
        sound.performClick();
        // Request code 800 is the microphone request, and the switch stays off until a grant
        // arrives.
        assertEquals(800, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(sound.isChecked());
        // The grant is recorded in the shadow before the result is delivered, so any permission
        // check made while handling the result passes.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(800, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(sound.isChecked());
        assertTrue(prefs.getBoolean("pref_key_record_sound", false));
        assertFalse(touch.isChecked());
    }

    @Test
    public void entriesOpenTheirScreens() {
        // WRITE_SETTINGS is set to errored so touch points cannot be switched on directly and must
        // send the user to the system screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        open();
        pref(R.string.pref_key_recording_touch_point).performClick();
        ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.intent.getAction());
        assertEquals("package:" + app.getPackageName(), write.intent.getDataString());
        // Only the low 16 bits are compared because the support library puts the requesting
        // fragment's index in the upper bits of the request code.
        assertEquals(801, write.requestCode & 0xffff);
        assertFalse(((TwoStatePreference) pref(R.string.pref_key_recording_touch_point)).isChecked());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result is a cancel, yet the switch turns on because the mode was allowed beforehand,
        // so the permission state decides, not the result code.
        shadowOf(activity).receiveResult(write.intent, Activity.RESULT_CANCELED, null);
        assertTrue(((TwoStatePreference) pref(R.string.pref_key_recording_touch_point)).isChecked());
        assertTrue(prefs.getBoolean("pref_key_recording_touch_point", false));

        // Both entries start their activity through the for-result queue that next() reads.
        pref(R.string.pref_key_recording_face).performClick();
        assertEquals(FaceRecordingActivity.class.getName(), next().getComponent().getClassName());
        pref(R.string.pref_key_banner_text).performClick();
        assertEquals(BannerTextActivity.class.getName(), next().getComponent().getClassName());

        pref(R.string.pref_key_ads).performClick();
        // With nothing able to handle the store link, the ads entry starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ammy.applock"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        // Once a resolver is registered for that view intent, the same click starts an intent
        // carrying its data.
        pref(R.string.pref_key_ads).performClick();
        assertEquals(market.getData(), next().getData());
    }

    private Intent next() {
        // Takes the oldest queued start; it throws NullPointerException if nothing was started.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }
}
