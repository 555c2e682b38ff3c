/*
 * Shows a short toast with the activity's video_saved_at text, filled in with the saved URI's
 * path; as a Runnable, it can be posted to run later.
 */
package com.norvirio.screenrecorder.ui.trimmer;

import android.net.Uri;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;

final class SavedPathToastRunnable implements Runnable {
    private TrimmerActivity activity;
    private Uri uri;

    SavedPathToastRunnable(TrimmerActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // Shows the URI's path in the saved-location message.
        Toast.makeText(this.activity, this.activity.getString(R.string.video_saved_at, this.uri.getPath()), Toast.LENGTH_SHORT).show();
    }
}
