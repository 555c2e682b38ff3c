// Stand-in for the media player library's player (not served on Maven Central):
// it keeps the prepared source's Uri and the play flag and hands them to the attached view, which
// plays the Uri in a platform VideoView.
package com.google.android.exoplayer2;

import android.net.Uri;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class SimpleExoPlayer {

    private Uri uri;
    private boolean playWhenReady;
    private boolean released;
    private SimpleExoPlayerView view;

    SimpleExoPlayer() {
    }

    /**
     * Prepares the player with the source: keeps its Uri.
     */
    public void prepare(ExtractorMediaSource source) {
        uri = source == null ? null : source.getUri();
        // Here a released player plays again once prepared, while in ExoPlayer a released player
        // must not be used again.
        released = false;
        update();
    }

    /**
     * Sets the play flag; the attached view starts or pauses accordingly.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        update();
    }

    /**
     * Releases the player: the attached view stops playback.
     */
    public void release() {
        released = true;
        if (view != null) {
            view.stopPlayback();
        }
    }

    /**
     * Called by the view when it attaches to this player (null to detach).
     */
    public void setView(SimpleExoPlayerView view) {
        this.view = view;
        update();
    }

    private void update() {
        if (view == null || released || uri == null) {
            return;
        }
        view.play(uri, playWhenReady);
    }
}
