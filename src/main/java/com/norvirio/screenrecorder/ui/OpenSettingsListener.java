/*
 * Adds no behavior; it only restricts the constructor to a FaceRecordingActivity.
 */
package com.norvirio.screenrecorder.ui;

/**
 * The app details action of the face camera screen's denied-permission snackbar.
 */
final class OpenSettingsListener extends OpenAppSettingsListener {

    OpenSettingsListener(FaceRecordingActivity activity) {
        super(activity);
    }
}
