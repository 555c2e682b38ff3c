/*
 * Starts a swipe of the rate card through the adapter's ItemTouchHelper as soon as the card is
 * touched.
 */
package com.norvirio.screenrecorder.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class RateTouchListener implements View.OnTouchListener {
    private RateViewHolder rateViewHolder;
    private RateViewHolder rateViewHolderCopy;

    RateTouchListener(RateViewHolder rateViewHolder, VideoListAdapter adapter, RateViewHolder rateViewHolderCopy) {
        this.rateViewHolder = rateViewHolder;
        this.rateViewHolderCopy = rateViewHolderCopy;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Runs on every touch event the card receives; returning false lets the view's own touch
        // handling still run.
        rateViewHolder.adapter.itemTouchHelper.startSwipe(this.rateViewHolderCopy);
        Log.d("Giang", "ViewHolderRateLayout ontouch");
        return false;
    }
}
