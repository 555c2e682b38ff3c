/*
 * Timer task that adds one second to the service's elapsed counter and reposts the foreground
 * notification under id 12345, the same id onCreate uses. The updated time therefore replaces the
 * previous notification.
 */
package com.norvirio.screenrecorder.core;

import java.util.TimerTask;

final class NotificationUpdateTask extends TimerTask {
    private RecorderService service;

    NotificationUpdateTask(RecorderService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.elapsedSeconds++;
        this.service.startForeground(12345, HelperService.buildRecordingNotification(this.service.context, this.service.elapsedSeconds));
    }
}
