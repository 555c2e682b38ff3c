// Stand-in for the media player library's data source factory (not served on Maven Central):
// nothing to keep; the platform VideoView reads the file itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
