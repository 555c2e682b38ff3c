/*
 * Logs a trimming failure, then passes the same message and code 108 to the activity's
 * onTrimError.
 */
package com.norvirio.screenrecorder.ui.trimmer;

import android.util.Log;

final class TrimErrorLogRunnable implements Runnable {
    private TrimmerActivity activity;

    TrimErrorLogRunnable(TrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.i("log", "error occured during trimming the video.");
        this.activity.onTrimError("error occured during trimming the video.", 108);
    }
}
