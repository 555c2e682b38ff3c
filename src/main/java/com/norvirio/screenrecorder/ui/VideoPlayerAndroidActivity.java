/*
 * Hands the recording at the "recorder.FILE_PATH" path to whatever app handles viewing MP4 video,
 * then finishes once that app returns. The file is shared as a content URI from this app's
 * FileProvider, with read permission granted to the receiving app.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.ui.minimalinterface.ShowFloatTool;

import java.io.File;

/**
 * An activity that opens a recording in an external video player.
 */
public class VideoPlayerAndroidActivity extends AppCompatActivity{


  private static String TAG = VideoPlayerActivity.class.getName();

  private Context context ;

  private String filePath;


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result closes this screen, so it does not stay open after the viewer exits.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    Intent intent = getIntent();
    filePath = intent.getStringExtra("recorder.FILE_PATH");



    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
    // A missing extra leaves filePath null, and new File(null) throws.
    File videoFile = new File(filePath);
    // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
    // configured paths.
    Uri videoUri = FileProvider.getUriForFile(context, "com.norvirio.screenrecorder.fileProvider", videoFile);
    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    Log.d(TAG, "video path cache = " + videoFile.getAbsolutePath());
    videoIntent.setDataAndType(videoUri, "video/mp4");
    // If no installed app handles the intent, this call throws ActivityNotFoundException.
    startActivityForResult(videoIntent, 500);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The floating tool is restored or kept hidden according to the setting as read when this
    // screen closes.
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
    ShowFloatTool.stopFloatTool(this);
  }

}
