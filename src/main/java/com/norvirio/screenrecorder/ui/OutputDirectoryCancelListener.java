/*
 * Gives a dialog button a listener that does nothing, so pressing it changes no setting and only
 * closes the dialog.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;

/**
 * No-op. AlertDialog dismisses itself after any button click.
 */
final class OutputDirectoryCancelListener implements DialogInterface.OnClickListener {

    OutputDirectoryCancelListener() {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
