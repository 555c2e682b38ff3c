/*
 * Splash screen that starts loading an interstitial ad and posts a runnable on its handler right
 * away. That runnable and setCountdown decide when the splash ends. The pending runnable is
 * removed on destroy, so it cannot run against a finished activity.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ads.InterstitialAdHelper;

public class SpashActivity extends AppCompatActivity {

    private Context context = null;
    InterstitialAdHelper adController;


    Handler handler = new Handler();
    int countdown = 5;

    private Runnable hideRunnable = new SplashRunnable(this);

    // Called once the ad shows: the splash ends after the given number of further runs.
    final void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        adController = new InterstitialAdHelper(context);
        adController.load();
        // A zero delay still defers the first run until after onCreate returns.
        handler.postDelayed(hideRunnable, 0);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(handler!=null){
            handler.removeCallbacks(hideRunnable);
        }

    }
}
