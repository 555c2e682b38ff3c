// Stand-in for the app's interstitial ad helper: there is no ad network in this build, so nothing
// loads, the ad is never ready and show and show2 show nothing.
package com.norvirio.screenrecorder.ads;

import android.content.Context;

public class InterstitialAdHelper {

    public InterstitialAdHelper(Context context) {
    }

    public void load() {
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void show2() {
    }

    public void release() {
    }
}
