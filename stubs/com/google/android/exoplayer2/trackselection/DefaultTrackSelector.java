// Stand-in for the media player library's default track selector (not served on Maven Central):
// nothing to keep; the platform VideoView picks tracks itself.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
