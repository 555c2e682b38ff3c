// Stand-in for the media player library's default load control (not served on Maven Central): the
// platform VideoView buffers the file itself, so it holds nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {

    public DefaultLoadControl() {
    }
}
