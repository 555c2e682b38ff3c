// Stand-in for the media player library's player view (not served on Maven Central): a
// FrameLayout holding a platform VideoView that plays the attached player's Uri.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

    private VideoView videoView;
    private SimpleExoPlayer player;
    private Uri currentUri;

    public SimpleExoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        videoView = new VideoView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Only the VideoView is added, with no playback controls, which ExoPlayer's view shows by
        // default.
        addView(videoView, params);
    }

    /**
     * Attaches the player; this view registers itself on it.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.setView(null);
        }
        this.player = player;
        if (player != null) {
            player.setView(this);
        }
    }

    /**
     * Called by the player: plays the Uri when the play flag is set, pauses otherwise.
     */
    public void play(Uri uri, boolean playWhenReady) {
        if (!uri.equals(currentUri)) {
            // A new Uri is not loaded while paused, so the view stays blank, while ExoPlayer's
            // view shows the first frame once the player is prepared.
            if (!playWhenReady) {
                return;
            }
            currentUri = uri;
            videoView.setVideoURI(uri);
        }
        if (playWhenReady) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    /**
     * Called by the player when it is released.
     */
    public void stopPlayback() {
        videoView.stopPlayback();
        currentUri = null;
    }
}
