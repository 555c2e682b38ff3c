// Stand-in for the app's banner ad helper: there is no ad network in this build, so it adds
// nothing and the frame it is given stays empty.
package com.norvirio.screenrecorder.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdMobBannerHelper {

    public AdMobBannerHelper(Context context, FrameLayout frame, boolean flag) {
    }

    public void load() {
    }

    public void destroy() {
    }
}
