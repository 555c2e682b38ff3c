// Stand-in for the media player library's default track selector (not served on Maven Central
// under these names): keeps its track-selection factory; the platform VideoView picks tracks itself.
package com.google.android.exoplayer2.g;

public class e extends m {

    private final k trackSelectionFactory;

    public e(k trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
