package com.norvirio.screenrecorder.ui;

import com.norvirio.screenrecorder.utils.ImageLoaderHelper;

/**
 * Loads the recorded file's thumbnail into the stop screen's image view.
 */
final class MediaScanRunnable implements Runnable {

    private StopActivity activity;

    MediaScanRunnable(StopActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        ImageLoaderHelper.displayThumbnail(
            2,
            "file://" + activity.filePath,
                activity.thumbnail, null
        );
    }
}
