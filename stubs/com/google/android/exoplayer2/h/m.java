// Stand-in for the media player library's bandwidth meter (not served on Maven Central under these
// names): the VideoView playback does not measure bandwidth, so it holds nothing.
package com.google.android.exoplayer2.h;

public class m {

    public m() {
    }
}
