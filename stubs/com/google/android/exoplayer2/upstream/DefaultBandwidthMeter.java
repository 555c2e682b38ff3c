// Stand-in for the media player library's bandwidth meter (not served on Maven Central): the
// VideoView playback does not measure bandwidth, so it holds nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
