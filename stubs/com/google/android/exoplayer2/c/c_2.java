// Stand-in for the media player library's default extractors factory (not served on Maven Central
// under these names): the platform VideoView demuxes the file itself, so it holds nothing.
package com.google.android.exoplayer2.c;

public class c_2 {

    public c_2() {
    }
}
