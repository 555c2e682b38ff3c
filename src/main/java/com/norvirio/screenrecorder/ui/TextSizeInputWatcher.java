/*
 * Enables the text-size dialog's OK button only while its field holds text, checking on each
 * change; the other two callbacks do nothing.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

final class TextSizeInputWatcher implements TextWatcher {

	private EditText editText;
	private AlertDialog dialog;

	TextSizeInputWatcher(BannerTextFragment fragment, EditText editText, AlertDialog dialog) {
		this.editText = editText;
		this.dialog = dialog;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override 
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override 
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// Disable ok button while the text is empty
		if ((editText.getText().toString().length() == 0))
		{
			// The buttons exist once the dialog is shown, and edits reach this watcher only after
			// dialog.show.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		}
		else
		{
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	}
}
