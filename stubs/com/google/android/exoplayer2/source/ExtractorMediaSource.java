// Stand-in for the media player library's extractor media source (not served on Maven
// Central): keeps the Uri to play, which the player hands to its view.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class ExtractorMediaSource {

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        // The other arguments are ignored here, while ExoPlayer loads the media and reports events
        // through them.
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
