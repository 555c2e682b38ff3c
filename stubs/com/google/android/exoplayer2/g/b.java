// Stand-in for the media player library's adaptive track-selection factory (not served on Maven
// Central under these names): keeps its bandwidth meter; the platform VideoView picks tracks itself.
package com.google.android.exoplayer2.g;

public class b implements k {

    private final com.google.android.exoplayer2.h.m bandwidthMeter;

    public b(com.google.android.exoplayer2.h.m bandwidthMeter) {
        this.bandwidthMeter = bandwidthMeter;
    }
}
