package com.norvirio.screenrecorder.ui;

import android.widget.CompoundButton;

/**
 * Passes the switch's new checked state to the activity's applyState, which saves it.
 */
final class FaceRecordingCheckListener implements CompoundButton.OnCheckedChangeListener {

    private FaceRecordingActivity activity;
    FaceRecordingCheckListener(FaceRecordingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            FaceRecordingActivity.applyState(activity, true);
        }
        else{
            FaceRecordingActivity.applyState(activity, false);
        }
    }
}
