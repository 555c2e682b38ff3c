/*
 * Refreshes the main activity's recordings list, then scrolls the list view back to its first row.
 */
package com.norvirio.screenrecorder.ui;

final class ReceiverScrollRunnable implements Runnable {
  private StopServiceReceiver receiver;

  ReceiverScrollRunnable(StopServiceReceiver receiver) {
    this.receiver = receiver;
  }

  @Override
  public final void run() {
    receiver.activity.refreshList();
    this.receiver.activity.recyclerView.scrollToPosition(0);
  }
}
