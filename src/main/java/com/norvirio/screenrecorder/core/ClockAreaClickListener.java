/*
 * A tap on the clock overlay sends a stop to the recorder service, marked as not coming from the
 * main activity. It removes the clock view only if the service still marks it as added and clears
 * that flag so the view is not removed twice. It then ends the overlay service. A failed removal
 * is printed and does not prevent stopSelf.
 */
package com.norvirio.screenrecorder.core;

import android.view.View;

final class ClockAreaClickListener implements View.OnClickListener {
    private ClockAreaTouchStop service;
    ClockAreaClickListener(ClockAreaTouchStop service) {
           this.service = service;
       }

     @Override
     public final void onClick(View view) {
        RecorderService.stopRecording(service.context, false);
        try {
            if (this.service.added) {
                this.service.windowManager.removeView(this.service.clockView);
                this.service.added = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.service.stopSelf();
    }
}
