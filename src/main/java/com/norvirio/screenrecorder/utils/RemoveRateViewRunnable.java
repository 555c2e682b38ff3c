/*
 * Removes the rate guide overlay that ChangeLog.showRateGuide adds, then shows a long toast with
 * the rate_now text; showRateGuide posts it with a 2200 ms delay.
 */
package com.norvirio.screenrecorder.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;

final class RemoveRateViewRunnable implements Runnable {
     WindowManager windowManager = null;
     View overlayView = null;
    private Activity activity = null;
     RemoveRateViewRunnable(WindowManager windowManager, View view, Activity activity) {
        this.windowManager = windowManager;
        this.overlayView = view;
        this.activity = activity;
    }

     @Override
     public final  void run() {
        try {

             if(this.windowManager !=null){
                 // If removeView throws, for example because the overlay was never added, the
                 // catch below skips the toast.
                 windowManager.removeView(overlayView);
                 Toast.makeText(activity, activity.getResources().getString(R.string.rate_now), Toast.LENGTH_LONG).show();
             }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
}
