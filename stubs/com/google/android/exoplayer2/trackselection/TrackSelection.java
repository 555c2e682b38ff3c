// Stand-in for the media player library's track selection (not served on Maven Central): only its
// factory interface, used as a type here.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
