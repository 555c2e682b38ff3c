package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

/**
 * No-op. AlertDialog dismisses itself after any button click.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {

    CancelClickListener2() {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
