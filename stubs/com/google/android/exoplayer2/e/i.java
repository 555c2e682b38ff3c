// Stand-in for the media player library's extractor media source (not served on Maven Central
// under these names): keeps the Uri to play, which the player hands to its view.
package com.google.android.exoplayer2.e;

import android.net.Uri;
import android.os.Handler;

public class i {

    private final Uri uri;

    public i(Uri uri, com.google.android.exoplayer2.h.p dataSourceFactory,
            com.google.android.exoplayer2.c.c_2 extractorsFactory, Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
