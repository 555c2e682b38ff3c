// Stand-in for the media player library's default track selector (not served on Maven Central
// under these names): nothing to keep; the platform VideoView picks tracks itself.
package com.google.android.exoplayer2.g;

public class e extends m {

    public e(k trackSelectionFactory) {
    }
}
