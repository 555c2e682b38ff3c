/*
 * Counts down the recording delay one second at a time on StartRecorderActivity's handler, showing
 * a toast per tick, and starts recording once the count passes zero. With countdownStart 3 it runs
 * at 0, 1, 2 and 3 seconds showing 3, 2, 1 and 0, cancelling the last toast at once as the count
 * reaches -1, and at 4 seconds starts recording and resets the count to 3.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.util.Log;
import android.widget.Toast;

import com.norvirio.screenrecorder.core.RecorderService;

final class StartCountdownTask implements Runnable
{
    StartCountdownTask(StartRecorderActivity recorderActivity)
    {
        activity = recorderActivity;
    }

    private StartRecorderActivity activity;

    @Override
    public final void run()
    {
        if (activity.countdown == -1)
        {
            Log.d(StartRecorderActivity.logTag, "starting 2 ");
            if (activity.toast != null) {
                activity.toast.cancel();
            }

            RecorderService.startRecording(activity.context);
            activity.handler.removeCallbacks(activity.countdownTask);
            activity.countdown = activity.countdownStart;
        }
        else
        {
            if (activity.toast != null) {
                activity.toast.cancel();
            }

            activity.toast = Toast.makeText(activity.context, "Recording start after " + activity.countdown + " Seconds", Toast.LENGTH_SHORT);
            activity.toast.show();
            Log.d(StartRecorderActivity.logTag, "Recording start after " + activity.countdown + " Seconds");
            activity.countdown--;
            if (activity.countdown == -1 && activity.toast != null) {
                activity.toast.cancel();
            }

            // It reposts itself instead of looping, so each tick runs on the main thread one
            // second after the last.
            activity.handler.postDelayed(this, 1000L);
        }
    }
}
