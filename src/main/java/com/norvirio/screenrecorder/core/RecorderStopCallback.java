/*
 * Callback that RecorderService hands to StopTriggerManager. When a trigger fires, it sends the
 * stop action to the recorder service and then stops the trigger manager.
 */
package com.norvirio.screenrecorder.core;

class RecorderStopCallback implements RecorderListener {
    private RecorderService service;
    RecorderStopCallback(RecorderService service) {
        this.service = service;
    }

    @Override
    public final void onStopped() {
        RecorderService.stopRecording(this.service.context, false);
        StopTriggerManager.stop();
    }
}
