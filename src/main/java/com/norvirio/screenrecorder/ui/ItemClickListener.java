/*
 * Handles taps on the recordings list. While an action mode is active, a tap is passed to the
 * selection logic. Otherwise the tap opens the recording in one of two player screens, chosen by
 * the internal-player setting. A long tap starts the action mode and selects the item. Every
 * adapter position is shifted by the header count before it indexes the recordings list.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Intent;
import android.util.Log;

import com.norvirio.screenrecorder.adapter.ItemActionListener;
import com.norvirio.screenrecorder.core.RecordingSettings;

final class ItemClickListener implements ItemActionListener {
  private MainActivity activity;

  ItemClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClicked(final int position) {
    Log.d(MainActivity.logTag, "onItemClicked = " + position);

    if (activity.actionMode != null) {
      MainActivity.startSelection(activity, position - activity.adapter.getHeaderCount());
    } else {
      // Settings are read on every tap, so a change to the player choice applies on the next tap.
      RecordingSettings settings = new RecordingSettings(activity.context);
      // adapter positions include the header rows
      int index = position - activity.adapter.getHeaderCount();
      // With one header row, a tap at adapter position 3 opens recordings.get(2).
      if (!settings.internalMediaPlayer) {
        Intent videoPlayerIntent = new Intent(activity.context, VideoPlayerAndroidActivity.class);
        videoPlayerIntent.putExtra("recorder.FILE_PATH", activity.recordings.get(index).getPath());
        activity.startActivityForResult(videoPlayerIntent, 500);
      } else {
        Intent videoPlayerIntent = new Intent(activity.context, VideoPlayerActivity.class);
        videoPlayerIntent.putExtra("recorder.FILE_PATH", activity.recordings.get(index).getPath());
        activity.startActivityForResult(videoPlayerIntent, 500);

        // Only the built-in player path shows an interstitial, and only when one has been created.
        if (activity.interstitialAds != null) {
          activity.interstitialAds.show2();
        }
      }
    }
  }

  @Override
  public final boolean onItemLongClicked(int position) {
    Log.d(MainActivity.logTag, "onItemLongClicked = " + position);
    if (activity.actionMode != null) {
      // Returning false while a mode is already active leaves the long press unconsumed.
      return false;
    } else {
      position -= activity.adapter.getHeaderCount();
      // actionMode is assigned before the selection starts, so later short taps take the selection
      // branch of onItemClicked.
      activity.actionMode = activity.startSupportActionMode(new RecordsActionModeCallback(activity));
      MainActivity.startSelection(activity, position);
      return true;
    }
  }

}
