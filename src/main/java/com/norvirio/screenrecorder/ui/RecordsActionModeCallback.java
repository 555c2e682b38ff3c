/*
 * Drives the multi-select action mode over the recordings list in MainActivity. Preparing the mode
 * puts the adapter into selection mode and hides the record button. Destroying it clears the
 * selection, shows the button again and drops the activity's actionMode reference. The menu
 * actions delete the selected files, asking first when the selection size equals recordings.size()
 * - 1, or select every item.
 */
package com.norvirio.screenrecorder.ui;

import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.adapter.VideoItem;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

final class RecordsActionModeCallback implements ActionMode.Callback {

    /**
     * Package-private so that DeleteConfirmListener can reach the adapter, recordings and
     * refreshList of the same activity.
     */
    final MainActivity activity;
    RecordsActionModeCallback ( final MainActivity activity ) {
        super();
        this.activity = activity;
    }


    @Override
    public boolean onActionItemClicked( final ActionMode mode, final MenuItem item ) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Deleting is refused while a recording runs; returning false reports the click as
                // not handled and leaves the mode open.
                if ( AppUtils.isRecording(activity.context) ) {
                    Toast.makeText(
                            activity.context, "Can not delete when recording",
                            Toast.LENGTH_SHORT
                    ).show();
                    return false;
                }
                // For example, with 6 entries in recordings and 5 selected, the dialog is shown
                // and its positive button runs the same delete through DeleteConfirmListener; any
                // other count deletes at once.
                if (activity.adapter.getSelectedCount() == activity.recordings.size() - 1) {
                    new AlertDialog.Builder(activity.context).setTitle("Delete all videos")
                            .setMessage("Are you sure you want to all videos?")
                            .setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this, mode))
                            .setNegativeButton(android.R.string.no, new CancelClickListener(this)).show();

                    return true;
                }
                // Same steps as the dialog path: walk the selection from the end, delete each
                // checked entry's file, then leave selection mode, reload and close the mode; an
                // exception is printed and skips what remains.
                try {
                    final SparseBooleanArray checkedArray = activity.adapter.getSelectedItems();
                    for (int i = checkedArray.size() - 1; i >= 0; i--) {
                        int key = checkedArray.keyAt(i);
                        if (checkedArray.valueAt(i)) {
                            VideoItem videoItem = activity.recordings.get(key);
                            ChangeLog.deleteFile(videoItem.getPath());
                        }
                    }

                    activity.adapter.onSelectionModeChanged(0);
                    activity.refreshList();
                    mode.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_select_all:
                try {
                    activity.adapter.selectAll();
                    activity.updateTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode( final ActionMode mode, final Menu menu ) {
        final MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_actionmode, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode( final ActionMode mode ) {
        activity.adapter.clearSelection();
        activity.recordButton.show();
        // Cleared so that MainActivity's actionMode no longer refers to the finished mode.
        activity.actionMode = null;
    }

    @Override
    public boolean onPrepareActionMode( final ActionMode mode, final Menu menu ) {
        activity.adapter.enterSelectionMode();
        activity.adapter.notifyDataSetChanged();
        activity.recordButton.hide();
        return false;
    }
}
