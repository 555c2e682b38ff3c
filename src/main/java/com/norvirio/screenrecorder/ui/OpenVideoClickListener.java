/*
 * Opens the recording shown in StopActivity in a player activity chosen from the stored recording
 * settings, passing the path under the extra key recorder.FILE_PATH.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Intent;
import android.view.View;

import com.norvirio.screenrecorder.core.RecordingSettings;

final class OpenVideoClickListener implements View.OnClickListener {

    private StopActivity activity;

    OpenVideoClickListener(StopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final RecordingSettings recorderConfig = new RecordingSettings(activity.context);
        Intent intent;

        // When internalMediaPlayer is false, VideoPlayerAndroidActivity is chosen; when it is
        // true, VideoPlayerActivity is chosen.
        if( !recorderConfig.internalMediaPlayer ) {
            intent = new Intent(activity.context, VideoPlayerAndroidActivity.class);
        }else {
            intent = new Intent(activity.context, VideoPlayerActivity.class);

        }
        intent.putExtra("recorder.FILE_PATH", activity.filePath);
        activity.startActivity(intent);
    }
}
