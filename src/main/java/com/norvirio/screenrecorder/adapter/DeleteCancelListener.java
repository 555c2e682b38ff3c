/*
 * Handles the negative button of the delete dialog: it changes nothing, and the AlertDialog closes
 * itself after the click.
 */
package com.norvirio.screenrecorder.adapter;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {
    DeleteCancelListener(MoreMenuItemClickListener menuItemListener) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
