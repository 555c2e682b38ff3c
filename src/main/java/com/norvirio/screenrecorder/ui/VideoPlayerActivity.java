/*
 * Plays, with ExoPlayer, the recording whose path arrives in the "recorder.FILE_PATH" extra.
 * onCreate builds the track selector, load control and player, attaches the player to the view,
 * and prepares a media source for the file. Playback pauses in onStop and resumes in onResume. On
 * destroy, the player is released and the floating tool is restarted or stopped according to the
 * minimal-interface setting. The tool stays hidden whenever the screen is in front.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.ui.minimalinterface.ShowFloatTool;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
public class VideoPlayerActivity extends AppCompatActivity{


  private Context context ;
  private SimpleExoPlayer player;
  private SimpleExoPlayerView playerView;
  private TrackSelection.Factory trackSelectionFactory;
  private TrackSelector trackSelector;
  private LoadControl loadControl;

  private String filePath;

  /**
   * Static, so one meter instance is shared by the adaptive track selection of every instance of
   * this screen.
   */
  private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
  private Uri videoUri;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.video_player_activity);
    context = this;

    filePath = getIntent().getStringExtra("recorder.FILE_PATH");

    playerView = findViewById(R.id.player_view);

    // Create the track selector and the player
    trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
    // Adaptive selection chooses among the available tracks using the shared bandwidth estimate.
    trackSelector = new DefaultTrackSelector(trackSelectionFactory);
    loadControl = new DefaultLoadControl();
    player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
    playerView.setPlayer(player);


      // A plain file path parses to a URI with no scheme, and the default data source reads such
      // URIs as local files.
      videoUri = Uri.parse(filePath);
      DefaultBandwidthMeter sourceBandwidthMeter = new DefaultBandwidthMeter();
      DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
              Util.getUserAgent(this, "screenrecorder"), sourceBandwidthMeter);
      // The extractors factory lets the media source detect the container format, such as MP4,
      // from the file contents.
      DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
      // The media source for the file to be played
      ExtractorMediaSource videoSource = new ExtractorMediaSource(videoUri,
              dataSourceFactory, extractorsFactory,  null, null);

      // Prepare the player with the source.
      player.prepare(videoSource);

    // Playback starts as soon as preparation completes.
    player.setPlayWhenReady(true);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releasing frees the decoders and buffers the player holds, and it must happen before this
    // instance is dropped.
    player.release();
    // The setting is read at destroy time, so it decides whether the floating tool returns once
    // playback ends.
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
    player.setPlayWhenReady(true);
    // Hidden while a video is on screen, and onDestroy decides whether it comes back.
    ShowFloatTool.stopFloatTool(context);
  }

  @Override
  public void onStop(){
    super.onStop();
    // Pausing here keeps playback from going on while the screen is not visible.
    player.setPlayWhenReady(false);
  }
}
