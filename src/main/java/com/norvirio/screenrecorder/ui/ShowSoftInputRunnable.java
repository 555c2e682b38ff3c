/*
 * Shows the soft keyboard for the dialog's text field, skipping it when the fragment's context or
 * the field is null.
 */
package com.norvirio.screenrecorder.ui;

final class ShowSoftInputRunnable implements Runnable {
	private ShowKeyboardRunnable owner;

	ShowSoftInputRunnable(ShowKeyboardRunnable showKeyboardRunnable) {
		this.owner = showKeyboardRunnable;
	}

	@Override public final void run() {
		if(owner.fragment.context != null&& owner.anchorView !=null) {

			owner.fragment.inputMethodManager.showSoftInput(owner.anchorView, 0);
		}
	}
}
