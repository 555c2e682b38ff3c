/*
 * Runs on SpashActivity's handler and reposts itself every tick until the countdown runs out, then
 * replaces the splash with MainActivity; on a tick where the ad controller is ready, it shows the
 * ad and sets the countdown to 0.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Intent;
import android.util.Log;

/**
 * Splash loop: rechecks every 500 ms and opens the home screen once countdown drops below 0.
 */
final class SplashRunnable implements Runnable {

    private SpashActivity activity;

    SplashRunnable( SpashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.countdown < 0) {
            Log.d("splash", "finish");
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
            return;
        }
        if( activity.adController.isReady() ) {

            activity.adController.show();
            Log.d("splash", "show ads");
            activity.setCountdown(0);

        }
        // For example, a countdown of 3 gives runs that see 3, 2, 1, 0 and then -1, so
        // MainActivity starts on the fifth run, 2000 ms after the first.
        activity.countdown--;
        activity.handler.postDelayed(this, 500);
    }
}
