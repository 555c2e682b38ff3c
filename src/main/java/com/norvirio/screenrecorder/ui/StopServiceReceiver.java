/*
 * Broadcast receiver that updates the main activity's record button at once. After 600 ms it
 * refreshes and scrolls the recordings list through ReceiverScrollRunnable.
 */
package com.norvirio.screenrecorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

final class StopServiceReceiver extends BroadcastReceiver {
  final MainActivity activity;

  StopServiceReceiver(MainActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    Log.i("Alex", "Nhan receive stop service");
    activity.updateRecordButton();
    // The handler binds to the looper of the thread running onReceive.
    Handler handler = new Handler();
    Runnable scrollRunnable = new ReceiverScrollRunnable(this);
    handler.postDelayed(scrollRunnable, 600L);
  }
}
