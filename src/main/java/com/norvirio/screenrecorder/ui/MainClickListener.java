/*
 * Click handler whose only action, for any view it is attached to, is asking the main activity to
 * check its permissions.
 */
package com.norvirio.screenrecorder.ui;

import android.view.View;

final class MainClickListener implements View.OnClickListener {

  private MainActivity activity;

  MainClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    activity.ensurePermissions();
  }
}
