/*
 * Runs the deletion once the user confirms in the delete dialog, then shows a toast and removes
 * the entry from the adapter's list.
 */
package com.norvirio.screenrecorder.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.norvirio.screenrecorder.utils.ChangeLog;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private MoreMenuItemClickListener parent;
    private String fileName;
    /**
     * Index into the adapter's videos list, taken when the menu item was clicked; it is not an
     * adapter position.
     */
    private int position;

    DeleteConfirmListener(MoreMenuItemClickListener parent, String fileName, int pos) {
        this.parent = parent;
        this.fileName = fileName;
        this.position = pos;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list and views change only when deleteFile reports success; on false the dialog just
        // closes and the row stays.
        if (ChangeLog.deleteFile(fileName)) {
            Toast.makeText(this.parent.moreButtonListener.adapter.context, "File " + fileName + " is deleted", Toast.LENGTH_LONG).show();
            this.parent.moreButtonListener.adapter.videos.remove(this.position);
            this.parent.moreButtonListener.adapter.notifyItemRemoved(this.position);
            this.parent.moreButtonListener.adapter.notifyDataSetChanged();
        }

    }
}
