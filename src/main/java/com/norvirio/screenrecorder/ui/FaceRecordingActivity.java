/*
 * Shows an on/off settings screen for face recording, stores the choice under the recording-face
 * preference and keeps CameraPreviewService in step with it. onCreate loads the flag into the
 * switch and label through updateState before attaching the listener, adds the settings fragment
 * on first creation and asks for the camera permission. The service is stopped in onPause and
 * onDestroy and started again in onResume when the stored flag is on. A camera denial is answered
 * with a snackbar on rootLayout, and the rate menu item opens the store page only when some app
 * can handle it.
 */
package com.norvirio.screenrecorder.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.CameraPreviewService;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

public class FaceRecordingActivity extends AppCompatActivity implements View.OnClickListener {
    private Context activity;
    AppPreferences preferences;
    private LinearLayout rootLayout;
    private FrameLayout stateLayout;
    SwitchCompat stateSwitch;
    private TextView stateText;

    /**
     * Requests the camera only while it is not granted; the answer arrives in
     * onRequestPermissionsResult under the same code 600.
     */
    final void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is missing and must be requested.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    600);

        }
    }

    // Saves the new state, then updates the switch, the label and the service
    static void applyState(FaceRecordingActivity activity, boolean isEnabled) {
        // The preference is written before the views change, so onResume, which reads the stored
        // value, sees the new choice.
        activity.preferences.put(R.string.pref_key_recording_face, isEnabled);
        activity.preferences.apply();
        // setChecked notifies the listener only when the state really changes, so repeating the
        // current value does nothing more.
        activity.stateSwitch.setChecked(isEnabled);
        activity.updateState(isEnabled);
    }

    final void updateState(boolean isEnabled) {
        setServiceRunning(isEnabled);
        if (isEnabled)
            stateText.setText(R.string.enabled);
        else
            stateText.setText(R.string.disabled);
    }

    /**
     * Returns true only when it had to start the service; an already running service and a stop
     * request both give false. The check by class name stops repeated onResume calls from starting
     * it twice.
     */
    private boolean setServiceRunning(boolean isRunning) {
        if (isRunning) { //start the service if not already started
            if (!AppUtils.isServiceRunning(activity, CameraPreviewService.class.getName())) {
                CameraPreviewService.start(activity, true);
                return true;
            }
        } else
            CameraPreviewService.stop(activity);
        return false;
    }

    @Override
    public void onBackPressed() {
        //if no more back stack entries present exit, else return to previous pref screen
        if (getFragmentManager().getBackStackEntryCount() == 0)
            super.onBackPressed();
        else
            getFragmentManager().popBackStack();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tapping the whole row flips the switch, so the row and the switch go through the same
        // checked-change listener.
        switch (v.getId()) {
            case R.id.layout_state:
                if (stateSwitch.isChecked()) {
                    stateSwitch.setChecked(false);
                } else {
                    stateSwitch.setChecked(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_face_settings);
        activity = this;
        preferences = new AppPreferences(activity);
        // rootLayout is kept as the anchor for the permission snackbars.
        rootLayout = findViewById(R.id.rootView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getResources().getColor(R.color.text_action_bar_color));
            toolbar.setNavigationIcon(R.drawable.ic_ab_back);
        }
        stateLayout = findViewById(R.id.layout_state);
        stateLayout.setOnClickListener(this);
        stateText = findViewById(R.id.txtState);
        stateSwitch = findViewById(R.id.switch_state);
        boolean isEnabled = preferences.getBoolean(R.string.pref_key_recording_face,
                R.bool.pref_def_recording_face);
        stateSwitch.setChecked(isEnabled);
        updateState(isEnabled);
        // Attached after the first setChecked, so restoring the saved state does not fire the
        // listener.
        stateSwitch.setOnCheckedChangeListener(new FaceRecordingCheckListener(this));
        // A recreated screen gets its restored fragment back, so the fragment is added only once.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.contentSettings, new FaceRecordingFragment()).commit();
        // Runs on every creation, recreation included, but sends a request only while the camera
        // permission is missing.
        requestCameraPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        setServiceRunning(false);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_rate:
                Intent iRate = new Intent(Intent.ACTION_VIEW);
                iRate.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                // Launches the market link only if some activity resolves it, because starting an
                // intent nothing handles throws ActivityNotFoundException; otherwise the tap does
                // nothing.
                if (getPackageManager().queryIntentActivities(iRate, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    startActivityForResult(iRate, 500);
                    ChangeLog.showRateGuide(this);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview service runs only while the screen is in the foreground; onResume restarts
        // it from the stored flag.
        setServiceRunning(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 600: {
                // Only a denied camera permission needs handling
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // An empty grantResults, as happens when the request is interrupted, counts as
                    // a denial. After a refusal, shouldShowRequestPermissionRationale returns
                    // false once the user has chosen not to be asked again, so that branch points
                    // to the app settings; when it returns true, the user refused once and the
                    // rationale snackbar is shown instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) activity,
                            Manifest.permission.CAMERA)) {
                        // Show Permission Denied Snackbar
                        Snackbar.make(rootLayout, R.string.app_permission_denied,
                                Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_settings,
                                new OpenSettingsListener(this)).show();
                    } else {
                        // Show Rationale Snackbar
                        Snackbar.make(rootLayout, R.string.camera_access_permission,
                                Snackbar.LENGTH_INDEFINITE).setAction(R.string.okay,
                                new FaceRecordingClickListener(this)).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored flag with the same default as onCreate, not the switch, so the service
        // returns only if the saved choice is on.
        if (preferences.getBoolean(R.string.pref_key_recording_face,
                R.bool.pref_def_recording_face)) {
            setServiceRunning(true);
        }
    }
}
