/*
 * Pressing the dialog button saves the current version as last seen, so ChangeLog instances
 * created later report no unseen changes.
 */
package com.norvirio.screenrecorder.utils;

import android.content.DialogInterface;

final class ChangeLogClickListener implements DialogInterface.OnClickListener {
    private ChangeLog changeLog;

    ChangeLogClickListener(ChangeLog changeLog) {
        this.changeLog = changeLog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.changeLog.saveVersion();
    }
}
