/*
 * Click handler that finishes the StopActivity it holds, closing that screen and returning to
 * whatever is below it in the task.
 */
package com.norvirio.screenrecorder.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private StopActivity activity;

    CloseClickListener(StopActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
