/*
 * Deletes the shown video once the user confirms, and shows a toast only when ChangeLog.deleteFile
 * reports success.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norvirio.screenrecorder.utils.ChangeLog;

final class DeleteVideoConfirmListener implements DialogInterface.OnClickListener {

    private DeleteVideoClickListener parent;

    DeleteVideoConfirmListener(DeleteVideoClickListener parent) {
        super();
        this.parent = parent;
    }


    public final void onClick(DialogInterface dialog, int which) {
        if (ChangeLog.deleteFile(parent.activity.filePath)) {
            Toast.makeText(
                    parent.activity.context, "File " + parent.activity.filePath + " is deleted",
                    Toast.LENGTH_LONG
            ).show();
        }
        // Runs whether or not the deletion succeeded, so a failed delete closes StopActivity
        // without any message.
        parent.activity.finish();
    }
}
