/*
 * Only writes an info log saying the video is prepared.
 */
package com.norvirio.screenrecorder.ui.trimmer;

import android.util.Log;

final class VideoPreparedLogRunnable implements Runnable {
    VideoPreparedLogRunnable(TrimmerActivity activity) {
    }

    @Override
    public final void run() {
        Log.i("log", "video is prepared.");
    }
}
