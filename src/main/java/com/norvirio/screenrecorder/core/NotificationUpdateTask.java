package com.norvirio.screenrecorder.core;

import android.content.Context;

import java.util.TimerTask;

/**
 * Runs once a second on the Timer's thread. It counts elapsedSeconds and reposts the foreground
 * notification under id 12345, so it replaces the one from onCreate.
 */
final class NotificationUpdateTask extends TimerTask {
    private RecorderService service;

    NotificationUpdateTask(RecorderService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        RecorderService foregroundService = this.service;
        RecorderService counterService = this.service;
        Context context = counterService.context;
        counterService.elapsedSeconds++;
        RecorderService settingsService = this.service;
         RecordingSettings recordingSettings = settingsService.settings;
         foregroundService.startForeground(12345, HelperService.buildRecordingNotification(context, settingsService.elapsedSeconds));
    }
}
