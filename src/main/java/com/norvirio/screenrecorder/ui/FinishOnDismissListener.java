/*
 * Finishes the delete-file activity whenever its dialog is dismissed, by a button or by
 * cancelling, so the activity lives only as long as the dialog.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	private DeleteFileFromNotificationActivity activity;
	FinishOnDismissListener(DeleteFileFromNotificationActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
