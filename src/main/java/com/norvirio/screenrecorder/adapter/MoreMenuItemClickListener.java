/*
 * Carries out the overflow menu choice for one video row. Delete asks for confirmation first,
 * share hands the file to ShareClickListener, and trim opens TrimmerActivity with the file's path.
 * The row is looked up again at click time from the stored row view, so the index reflects the
 * list as it is at that moment.
 */
package com.norvirio.screenrecorder.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ui.ShareClickListener;
import com.norvirio.screenrecorder.ui.trimmer.TrimmerActivity;

import java.io.File;

final class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final MoreButtonClickListener moreButtonListener;

    MoreMenuItemClickListener(MoreButtonClickListener moreButtonListener) {
        this.moreButtonListener = moreButtonListener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Converts the row's adapter position to an index in videos; with the rate card shown,
        // adapter position 3 gives index 2.
        int position = this.moreButtonListener.adapter.recyclerView.getChildAdapterPosition(this.moreButtonListener.view) - this.moreButtonListener.adapter.getHeaderCount();
        int id = item.getItemId();
        if (id != R.id.action_delete) {
            if (id != R.id.action_share) {
                if (id == R.id.action_trim) {
                    File file = new File(((VideoItem)this.moreButtonListener.adapter.videos.get(position)).path);
                    Log.d(VideoListAdapter.TAG, "the uri to trim is : " + file.getAbsolutePath());
                    // The absolute path goes in the EXTRA_VIDEO_PATH extra. The context is cast to
                    // Activity for startActivityForResult with request code 248, so the adapter
                    // must be built with an Activity.
                    Intent intent = new Intent(this.moreButtonListener.adapter.context, TrimmerActivity.class);
                    intent.putExtra("EXTRA_VIDEO_PATH", file.getAbsoluteFile().toString());
                    ((Activity)this.moreButtonListener.adapter.context).startActivityForResult(intent, 248);
                }
            } else {
                File file = new File(((VideoItem)this.moreButtonListener.adapter.videos.get(position)).path);
                ShareClickListener.share(this.moreButtonListener.adapter.context, file);
            }
        } else {
            final String filename = ((VideoItem) (this.moreButtonListener.adapter.videos.get(position))).path;
            // Deletion itself waits for the positive button; DeleteConfirmListener receives the
            // path and the videos index.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.moreButtonListener.adapter.context)
                    .setTitle("Delete video")
                    .setMessage("Are you sure you want to delete " + filename + " ?")
                    .setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this, filename, position))
                    .setNegativeButton(android.R.string.no, new DeleteCancelListener(this));

            builder.show();
        }
        // Returns false for every item, so the click is reported as not handled.
        return false;
    }
}
