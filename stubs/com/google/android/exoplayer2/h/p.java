// Stand-in for the media player library's data source factory (not served on Maven Central under
// these names): nothing to keep; the platform VideoView reads the file itself.
package com.google.android.exoplayer2.h;

import android.content.Context;

public class p {

    public p(Context context, String userAgent, m bandwidthMeter) {
    }
}
