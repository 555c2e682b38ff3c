// Stand-in for the media player library's track selector base class (not served on Maven Central):
// only used as a type here.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
