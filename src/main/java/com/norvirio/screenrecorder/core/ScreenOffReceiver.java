/*
 * Broadcast receiver that logs a debug line when the screen turns off and does nothing when it
 * turns on.
 */
package com.norvirio.screenrecorder.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ScreenOffReceiver extends BroadcastReceiver {
 
    // Broadcast receiver for the screen off event
    public final void onReceive(Context context, Intent intent) {
        // Only the two screen actions are told apart; any other action passes through with no
        // effect.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Log.d("RecorderDebug", "Screen off");
        }
    }

	ScreenOffReceiver(ServiceSetting setting) {
	}

}
