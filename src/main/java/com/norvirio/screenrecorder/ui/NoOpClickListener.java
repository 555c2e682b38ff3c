/*
 * Dialog button handler that does nothing, so pressing its button only lets the dialog close.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

  NoOpClickListener(FaceRecordingFragment fragment) {
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
  }
}
