package com.norvirio.screenrecorder.adapter;

import android.view.View;

import com.norvirio.screenrecorder.R;

public final class RateViewHolder extends BaseViewHolder {
    final VideoListAdapter adapter;

    public RateViewHolder(VideoListAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        // These lookups keep no reference. The buttons' click listeners are attached in
        // onCreateViewHolder.
        itemView.findViewById(R.id.btn_rate);
        itemView.findViewById(R.id.btn_not_now);

        // touching the rate card starts a swipe
        itemView.setOnTouchListener(new RateTouchListener(this, this.adapter, this));
    }

    /**
     * The card has no per-position data, so there is nothing to bind.
     */
    @Override
    public final void bind(int position) {
    }
}
