/*
 * Confirm handler for the delete-file dialog: deletes the activity's filePath through
 * ChangeLog.deleteFile, shows a toast only when that returns true, then cancels the notification
 * with id 1000.
 */
package com.norvirio.screenrecorder.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.norvirio.screenrecorder.utils.ChangeLog;

final class DeleteFileConfirmListener implements DialogInterface.OnClickListener {

	private DeleteFileFromNotificationActivity activity;
	DeleteFileConfirmListener(DeleteFileFromNotificationActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	    if(ChangeLog.deleteFile(activity.filePath)) {
		    // Show message
		    Toast.makeText(activity.activity, "File " + activity.filePath + " is deleted", Toast.LENGTH_LONG).show();
	    }
        // Cancel notification
        NotificationManager mNotificationManager = (NotificationManager) activity.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on both outcomes, so the notification is removed even when the file remains.
        mNotificationManager.cancel(1000);
    }
}
