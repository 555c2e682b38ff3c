/*
 * Sends the recording at activity.filePath, in absolute form, to TrimmerActivity under the
 * EXTRA_VIDEO_PATH key, and then finishes StopActivity.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Intent;
import android.view.View;

import com.norvirio.screenrecorder.ui.trimmer.TrimmerActivity;

import java.io.File;

final class TrimVideoClickListener implements View.OnClickListener {

    private StopActivity activity;

    TrimVideoClickListener(StopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        File videoFile = new File(activity.filePath);
        final Intent trimIntent = new Intent(activity.context, TrimmerActivity.class);
        trimIntent.putExtra("EXTRA_VIDEO_PATH", videoFile.getAbsoluteFile().toString());

        // StopActivity finishes straight after starting the trimmer, so it does not remain on the
        // back stack behind it.
        activity.startActivityForResult(trimIntent, 248);
        activity.finish();

    }
}
