package com.norvirio.screenrecorder.core;

import android.view.View;

/**
 * A tap on the clock area stops the recording, removes the overlay, and ends its service.
 */
final class ClockAreaClickListener implements View.OnClickListener {
    private ClockAreaTouchStop stopService;
    ClockAreaClickListener(ClockAreaTouchStop stopService) {
           this.stopService = stopService;
       }

     @Override
     public final void onClick(View view) {
        RecorderService.stopRecording(stopService.context, false);
        try {
            // The added flag keeps removeView to one call. Any exception from the removal is only
            // logged.
            if (this.stopService.added) {
                this.stopService.windowManager.removeView(this.stopService.clockView);
                this.stopService.added = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.stopService.stopSelf();
    }
}
