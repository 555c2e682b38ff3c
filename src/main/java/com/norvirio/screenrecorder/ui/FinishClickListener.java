/*
 * Dialog button handler that finishes the main activity whatever button or item triggered it,
 * since the which argument is ignored.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
  private MainActivity activity;

  FinishClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    this.activity.finish();
  }
}
