package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.ui.minimalinterface.ShowFloatTool;

/**
 * An activity that plays media using {@link com.google.android.exoplayer2.v}.
 */
public class VideoPlayerActivity extends AppCompatActivity{


  private Context context ;
  private com.google.android.exoplayer2.v player;
  private SimpleExoPlayerView playerView;
  private com.google.android.exoplayer2.g.k trackSelectionFactory;
  private com.google.android.exoplayer2.g.m trackSelector;
  private com.google.android.exoplayer2.q loadControl;

  private String filePath;

  /**
   * Static, so one meter is shared by every instance. It feeds only the track selection factory.
   */
  private static final com.google.android.exoplayer2.h.m bandwidthMeter = new com.google.android.exoplayer2.h.m();
  private Uri videoUri;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_player_activity);
    context = this;

    // Must be present: it is parsed below with no null check.
    filePath = getIntent().getStringExtra("recorder.FILE_PATH");

    playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);

    com.google.android.exoplayer2.i.u.a(this, "SimpleDashExoPlayer");
    new Handler();

    // Create the track selector and the player
    trackSelectionFactory = new com.google.android.exoplayer2.g.b(bandwidthMeter);
    trackSelector = new com.google.android.exoplayer2.g.e(trackSelectionFactory);
    loadControl = new c_2();
    player = c_2.a(this, trackSelector, loadControl);
    playerView.a(player);


      videoUri = Uri.parse(filePath);
      // A separate meter for the data source, not the shared static one.
      com.google.android.exoplayer2.h.m sourceBandwidthMeter = new com.google.android.exoplayer2.h.m();
      com.google.android.exoplayer2.h.p dataSourceFactory = new com.google.android.exoplayer2.h.p(this,
              com.google.android.exoplayer2.i.u.a(this, "screenrecorder"), sourceBandwidthMeter);
      com.google.android.exoplayer2.c.c_2 extractorsFactory = new com.google.android.exoplayer2.c.c_2();
      // The media source for the file to be played
      com.google.android.exoplayer2.e.i videoSource = new com.google.android.exoplayer2.e.i(videoUri,
              dataSourceFactory, extractorsFactory,  null, null);

      // Prepare the player with the source.
      player.a(videoSource);

    player.a(true);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    player.c();
    // Leaving the player restores or removes the floating tool according to the minimal-interface
    // setting. This undoes the stop done in onResume.
    RecordingSettings settings = new RecordingSettings(context);
    if (settings.minimalInterface) {
      ShowFloatTool.startFloatTool(context);
    } else {
      ShowFloatTool.stopFloatTool(context);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Playback paused in onStop goes on when the screen is back.
    player.a(true);
    // The floating tool stays hidden while the video is in front.
    ShowFloatTool.stopFloatTool(context);
  }

  @Override
  public void onStop(){
    super.onStop();
    player.a(false);
  }
}
