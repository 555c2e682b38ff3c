// Stand-in for the media player library's data source factory (not served on Maven Central under
// these names): keeps what it was built with; the platform VideoView reads the file itself.
package com.google.android.exoplayer2.h;

import android.content.Context;

public class p {

    private final Context context;
    private final String userAgent;
    private final m bandwidthMeter;

    public p(Context context, String userAgent, m bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
