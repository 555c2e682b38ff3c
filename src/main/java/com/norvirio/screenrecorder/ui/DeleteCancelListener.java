/*
 * Negative-button handler for the single-video delete dialog; the dialog dismisses itself, so the
 * file is kept and StopActivity stays open.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

    DeleteCancelListener(DeleteVideoClickListener parent) {
        super();
    }


    public final void onClick(DialogInterface dialog, int which) {

// do nothing
    }
}
