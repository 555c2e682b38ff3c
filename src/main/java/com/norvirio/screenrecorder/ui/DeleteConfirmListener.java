/*
 * Positive-button handler for the delete-all dialog: deletes the file behind each selected
 * recording, leaves selection mode, reloads the list and closes the action mode.
 */
package com.norvirio.screenrecorder.ui;

import android.content.DialogInterface;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;

import com.norvirio.screenrecorder.adapter.VideoItem;
import com.norvirio.screenrecorder.utils.ChangeLog;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private RecordsActionModeCallback callback;
    private ActionMode mode;

    DeleteConfirmListener(RecordsActionModeCallback callback,ActionMode mode) {
        super();
        this.callback = callback;
        this.mode = mode;
    }


    public final void onClick(DialogInterface dialog, int which) {
        try {
            final SparseBooleanArray checkedArray = callback.activity.adapter.getSelectedItems();
            // Keys are positions in activity.recordings; only files are deleted here, and the list
            // is not touched until refreshList, so each key still names the item it was selected
            // for. Entries whose value is false are skipped, and any exception is printed and
            // skips the refresh and mode.finish.
            for (int i = checkedArray.size() - 1; i >= 0; i--) {
                int key = checkedArray.keyAt(i);
                if (checkedArray.valueAt(i)) {
                    VideoItem videoItem = callback.activity.recordings.get(key);
                    ChangeLog.deleteFile(videoItem.getPath());
                }
            }

            callback.activity.adapter.onSelectionModeChanged(0);
            callback.activity.refreshList();
            mode.finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
