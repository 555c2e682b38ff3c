// Stand-in for the media player library's adaptive track-selection factory (not served on Maven
// Central under these names): nothing to keep; the platform VideoView picks tracks itself.
package com.google.android.exoplayer2.g;

public class b implements k {

    public b(com.google.android.exoplayer2.h.m bandwidthMeter) {
    }
}
