/*
 * Binds the footer row at the end of the list, showing a count of recorded videos.
 */
package com.norvirio.screenrecorder.adapter;

import android.view.View;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;

public final class FooterViewHolder extends BaseViewHolder {
    private VideoListAdapter adapter;
    private TextView titleView;

    public FooterViewHolder(VideoListAdapter adapter, View itemView) {
        super(adapter, itemView);
        this.adapter = adapter;
        this.titleView = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public final void bind(int position) {
        if (this.adapter.videos == null) {
            this.titleView.setText("0 Recorded");
        } else {
            // Shows one fewer than the list size, so a list of 4 entries reads "3 Recorded"; a
            // null list shows 0.
            this.titleView.setText((this.adapter.videos.size() - 1) +
                    " Recorded");
        }
    }
}
