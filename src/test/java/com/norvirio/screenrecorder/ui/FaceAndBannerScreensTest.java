/*
 * Robolectric tests for the face-camera and banner-text settings screens. Tapping the state row
 * flips a boolean preference and starts or stops the matching overlay service. Changing a setting
 * while that service is reported as running sends it a restart action. The helpers stand in for
 * the ActivityManager's running-service list, pull the preference from the contentSettings
 * fragment, and confirm dialogs by their positive button. Each test ends by tapping the toolbar's
 * up arrow and checking that the screen finishes.
 */
package com.norvirio.screenrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.BannerTextService;
import com.norvirio.screenrecorder.core.CameraPreviewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceAndBannerScreensTest {
    /**
     * Action the screens put on a service intent to ask a running overlay service to restart with
     * new settings.
     */
    private static final String RESTART = "com.norvirio.screenrecorder.intent.action.restart_service";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs =
            app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0);

    /**
     * Replaces the running-service list with only this service, which the screens check before
     * sending a restart.
     */
    private void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
    }

    private static Preference pref(FragmentActivity activity, String key) {
        return ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contentSettings)).findPreference(key);
    }

    private static AlertDialog clickForDialog(Preference preference) {
        preference.performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * button1 is the positive button; idling lets the click's queued preference and service work
     * finish before assertions.
     */
    private static void ok(AlertDialog dialog) {
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null action means a plain start from the switch, and such starts must also carry
     * EXTRA_DRAGABLE set to true.
     */
    private void assertStarted(Class<?> service, String action) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        if (action == null) assertTrue(intent.getBooleanExtra(CameraPreviewService.EXTRA_DRAGABLE, false));
    }

    private void assertStoppedBySwitch(FragmentActivity activity, Class<?> service) {
        // Drains earlier stop records so the next one read is the stop caused by this click.
        while (shadowOf(app).getNextStoppedService() != null) { }
        activity.findViewById(R.id.layout_state).performClick();
        assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * The toolbar's navigation button is found by matching its content description, since the test
     * looks it up by no id.
     */
    private static void tapUpArrow(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faceScreenSwitchTransparencyAndRestart() {
        // recreate() checks that restoring the activity does not add a second settings fragment.
        FaceRecordingActivity activity = Robolectric.buildActivity(FaceRecordingActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // Opening the face screen requests the camera permission with request code 600.
        assertEquals(600, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        TextView label = activity.findViewById(R.id.txtState);
        assertEquals("Disabled", label.getText().toString());
        // Drops service starts made during creation, so assertStarted reads the one caused by the
        // switch.
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.layout_state).performClick();
        assertTrue(activity.stateSwitch.isChecked());
        assertTrue(prefs.getBoolean("pref_key_recording_face", false));
        assertEquals("Enabled", label.getText().toString());
        assertStarted(CameraPreviewService.class, null);

        assertEquals("Medium", pref(activity, "pref_key_recording_face_size").getSummary());
        Preference transparency = pref(activity, "pref_key_recording_face_transparency");
        assertEquals("75 Percent", transparency.getSummary());
        AlertDialog dialog = clickForDialog(transparency);
        ((SeekBar) dialog.findViewById(R.id.seekBarMain)).setProgress(40);
        assertEquals("40", ((TextView) dialog.findViewById(R.id.txtSeekBar)).getText().toString());
        // Marking the service as running makes confirming the dialog send RESTART as well as
        // saving the value.
        running(CameraPreviewService.class);
        ok(dialog);
        // The transparency is stored as a string, and the summary appends " Percent" to it, so 40
        // gives "40 Percent".
        assertEquals("40", prefs.getString("pref_key_recording_face_transparency", null));
        assertEquals("40 Percent", transparency.getSummary());
        assertStarted(CameraPreviewService.class, RESTART);

        assertStoppedBySwitch(activity, CameraPreviewService.class);
        assertFalse(prefs.getBoolean("pref_key_recording_face", true));
        tapUpArrow(activity);
    }

    @Test
    public void bannerScreenSwitchTextSizeAndRestart() {
        BannerTextActivity activity = Robolectric.buildActivity(BannerTextActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        TextView label = activity.findViewById(R.id.txtState);
        assertEquals("Disabled", label.getText().toString());
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.layout_state).performClick();
        assertTrue(prefs.getBoolean("pref_key_banner_text", false));
        assertEquals("Enabled", label.getText().toString());
        assertStarted(BannerTextService.class, null);

        // The text-size dialog starts at the default "16" and enables OK only while the field is
        // not empty.
        AlertDialog dialog = clickForDialog(pref(activity, "pref_key_banner_text_size"));
        EditText input = dialog.findViewById(R.id.edt_name);
        assertEquals("16", input.getText().toString());
        input.setText("");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("24");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        running(BannerTextService.class);
        ok(dialog);
        assertEquals("24", prefs.getString("pref_key_banner_text_size", null));
        assertStarted(BannerTextService.class, RESTART);

        assertStoppedBySwitch(activity, BannerTextService.class);
        assertFalse(prefs.getBoolean("pref_key_banner_text", true));
        tapUpArrow(activity);
    }

    @Test
    public void textSizeKeepsTwoDigitsAndBadInputGivesDefault() {
        BannerTextActivity activity = Robolectric.buildActivity(BannerTextActivity.class).setup().get();
        AlertDialog dialog = clickForDialog(pref(activity, "pref_key_banner_text_size"));
        EditText input = dialog.findViewById(R.id.edt_name);
        // Input is cut to two characters, so typing "123" leaves "12".
        input.setText("123");
        assertEquals("12", input.getText().toString());
        // A value that does not parse as a number falls back to the default 16 when confirmed.
        input.setText("-");
        ok(dialog);
        assertEquals("16", prefs.getString("pref_key_banner_text_size", null));
    }
}
