/*
 * Forwards a click to the activity's requestCameraPermission; it adds no state or checks of its
 * own.
 */
package com.norvirio.screenrecorder.ui;

import android.view.View;

final class FaceRecordingClickListener implements View.OnClickListener {

    private FaceRecordingActivity activity;
    FaceRecordingClickListener(FaceRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.requestCameraPermission();
    }
}
