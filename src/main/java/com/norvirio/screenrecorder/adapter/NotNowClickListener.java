/*
 * Hides the rate card without setting the main_rated flag, so a newly built adapter shows the card
 * again.
 */
package com.norvirio.screenrecorder.adapter;

import android.view.View;

final class NotNowClickListener implements View.OnClickListener {

    private VideoListAdapter adapter;

    NotNowClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.removeRateItem();

    }
}
