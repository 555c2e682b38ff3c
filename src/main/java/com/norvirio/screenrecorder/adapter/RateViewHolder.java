/*
 * Holder for the rate card; its buttons are wired in onCreateViewHolder, and touching the card
 * starts a swipe.
 */
package com.norvirio.screenrecorder.adapter;

import android.view.View;

public final class RateViewHolder extends BaseViewHolder {
    /**
     * Read by RateTouchListener to reach the ItemTouchHelper.
     */
    final VideoListAdapter adapter;

    public RateViewHolder(VideoListAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        // touching the rate card starts a swipe
        itemView.setOnTouchListener(new RateTouchListener(this, this.adapter, this));
    }

    @Override
    public final void bind(int position) {
    }
}
