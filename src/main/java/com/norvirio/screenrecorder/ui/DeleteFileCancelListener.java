/*
 * Cancel handler for the delete-file dialog; it keeps nothing from its activity and does nothing.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

final class DeleteFileCancelListener implements DialogInterface.OnClickListener {

	DeleteFileCancelListener(DeleteFileFromNotificationActivity activity) {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
