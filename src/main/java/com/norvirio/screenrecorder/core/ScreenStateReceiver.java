/*
 * Receiver that RecorderService registers for screen on and off. Screen-on does nothing.
 * Screen-off sends a stop to the recorder service when stopOnSleep is on in the settings the
 * service loaded at creation.
 */
package com.norvirio.screenrecorder.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenStateReceiver extends BroadcastReceiver {
    private RecorderService service;
    ScreenStateReceiver(RecorderService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

        }else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d("Jordan", "Screen off");
            if (this.service.settings.stopOnSleep) {
                RecorderService.stopRecording(context, false);
            }
        }
    }
}
