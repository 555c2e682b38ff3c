/*
 * Forwards a tap on a video row to the adapter's ItemActionListener.
 */
package com.norvirio.screenrecorder.adapter;

import android.util.Log;
import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private VideoListAdapter adapter;

    ItemClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // This is an adapter position, so with the rate card shown the first video arrives as 1,
        // not 0.
        int position = this.adapter.recyclerView.getChildAdapterPosition(v);

        this.adapter.listener.onItemClicked(position);
        Log.d(VideoListAdapter.TAG, "position = " + position);
    }
}
