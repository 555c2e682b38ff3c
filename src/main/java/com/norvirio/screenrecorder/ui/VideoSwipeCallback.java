/*
 * Item touch callback for the recordings list that allows no drag. Because isItemViewSwipeEnabled
 * returns false, a swipe begins only when started through ItemTouchHelper.startSwipe. A completed
 * swipe removes the rate item from the adapter.
 */
package com.norvirio.screenrecorder.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

final class VideoSwipeCallback extends ItemTouchHelper.SimpleCallback {
  private MainActivity activity;

  VideoSwipeCallback(MainActivity activity, int dragDirs, int swipeDirs) {
    // no drag, swipe left or right
    super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    this.activity = activity;
  }

  @Override
  public final boolean isItemViewSwipeEnabled() {
    return false;
  }

  @Override
  public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    activity.adapter.removeRateItem();
  }

  @Override
  public final boolean onMove(RecyclerView recyclerview, RecyclerView.ViewHolder viewholder, RecyclerView.ViewHolder target) {
    // Returning false refuses every move, so rows are never reordered.
    return false;
  }


}
