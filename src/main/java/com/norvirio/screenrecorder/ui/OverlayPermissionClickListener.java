/*
 * Dialog button handler that opens the system screen where this package can be granted permission
 * to draw over other apps. The outcome returns to the main activity under its overlay request
 * code. If that screen cannot be started, the error is only logged and nothing else happens.
 */
package com.norvirio.screenrecorder.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class OverlayPermissionClickListener implements DialogInterface.OnClickListener {
  private MainActivity activity;

  OverlayPermissionClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    try {
      Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
              Uri.parse("package:" + activity.getPackageName()));
      activity.startActivityForResult(intent, MainActivity.overlayRequestCode);

    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
