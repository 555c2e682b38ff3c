// Stand-in for the media player library's player factory (not served on Maven Central):
// newSimpleInstance() builds a player that plays through a platform VideoView.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        // All arguments are ignored here, unlike ExoPlayer, which builds the player from them.
        return new SimpleExoPlayer();
    }
}
