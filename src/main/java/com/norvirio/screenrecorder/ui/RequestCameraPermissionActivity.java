/*
 * Screen with no layout of its own that makes sure the camera permission is held before switching
 * the camera preview. If the permission is already granted, it switches the preview and finishes
 * at once. Otherwise it asks the system. A grant switches the preview, while a denial shows a
 * message and turns the face-recording setting off. Every path ends in finish.
 */
package com.norvirio.screenrecorder.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.CameraPreviewService;
import com.norvirio.screenrecorder.utils.AppPreferences;

public class RequestCameraPermissionActivity extends AppCompatActivity {

    private static final String TAG = RequestCameraPermissionActivity.class.getSimpleName();
    /**
     * Request code matched in onRequestPermissionsResult, and any other code skips straight to
     * finish.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 600;
    private Context context;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        boolean needToRequest = false;
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST_CODE);
            needToRequest = true;
        }
        // Finishing here only when no request was made keeps the screen alive to receive the
        // permission callback.
        if (!needToRequest) {
            CameraPreviewService.switchPreview(context);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // An empty grantResults array, which the system sends when the request is
                // interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraPreviewService.switchPreview(context);
                }
                else {
                    // permission denied
                    Toast.makeText(this, R.string.app_permission_denied,
                            Toast.LENGTH_LONG).show();
                    AppPreferences prefs = new AppPreferences(this);
                    // Turning the setting off keeps face recording from staying enabled without
                    // the camera permission.
                    prefs.put(R.string.pref_key_recording_face, false).apply();
                }
                break;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
