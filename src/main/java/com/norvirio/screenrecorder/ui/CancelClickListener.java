/*
 * Negative-button handler for the delete-all confirmation; AlertDialog buttons dismiss the dialog
 * on their own, so doing nothing just closes it and deletes nothing.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(RecordsActionModeCallback parent) {
        super();
    }


    public final void onClick(DialogInterface dialog, int which) {
             // do nothing
    }
}
