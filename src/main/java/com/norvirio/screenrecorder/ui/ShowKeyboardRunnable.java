/*
 * Posted with a 300 ms delay from BannerTextFragment; when run, it passes the keyboard request to
 * the UI thread through the fragment's context used as an Activity.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.view.View;

final class ShowKeyboardRunnable implements Runnable {
	final BannerTextFragment fragment;
    final View anchorView;


	ShowKeyboardRunnable(BannerTextFragment fragment, View anchorView) {
		this.fragment = fragment;
        this.anchorView = anchorView;
	}

	@Override
	public final void run() {
        ((Activity) fragment.context).runOnUiThread(new ShowSoftInputRunnable(this));
	}
}
