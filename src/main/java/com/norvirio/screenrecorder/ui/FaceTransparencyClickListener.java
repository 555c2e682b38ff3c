/*
 * Dialog button handler that stores the host fragment's current transparency value, as a string,
 * under the face-transparency preference key and saves it at once.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

import com.norvirio.screenrecorder.R;

final class FaceTransparencyClickListener implements DialogInterface.OnClickListener {
  private FaceRecordingFragment host;

  FaceTransparencyClickListener(FaceRecordingFragment host) {
    this.host = host;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.host.prefs.put(R.string.pref_key_recording_face_transparency, String.valueOf(this.host.transparency));
    this.host.prefs.save();
  }
}
