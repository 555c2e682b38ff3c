/*
 * Forwards a long press on a video row to the adapter's ItemActionListener.
 */
package com.norvirio.screenrecorder.adapter;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    private VideoListAdapter adapter;
    private View view;

    ItemLongClickListener(VideoListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View v) {

        int position = this.adapter.recyclerView.getChildAdapterPosition(this.view);
        this.adapter.listener.onItemLongClicked(position);
        // The listener's result is ignored and false is returned, so the long press is reported as
        // not consumed.
        return false;
    }
}
