/*
 * Later button of the rate dialog: finishes the activity without recording anything, so no rated
 * flag is set.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.content.DialogInterface;

final class RateLaterListener implements DialogInterface.OnClickListener {

    private Activity activity;
    RateLaterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
