/*
 * Asks for confirmation before deleting the video StopActivity shows, naming its filePath in the
 * message; yes hands off to DeleteVideoConfirmListener and no to DeleteCancelListener, which does
 * nothing.
 */
package com.norvirio.screenrecorder.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DeleteVideoClickListener implements View.OnClickListener {

    /**
     * Package-private so that DeleteVideoConfirmListener can reach the activity's filePath,
     * context and finish through this listener.
     */
    final StopActivity activity;
    DeleteVideoClickListener( final StopActivity activity ) {
        super();
        this.activity = activity;
    }


    public final void onClick( final View v ) {
        new AlertDialog.Builder(activity.context)
        .setTitle( "Delete video" )
        .setMessage( "Are you sure you want to delete " + activity.filePath + " ?" )
        .setPositiveButton( android.R.string.yes, new DeleteVideoConfirmListener(this)).setNegativeButton( android.R.string.no, new DeleteCancelListener(this) )
                .show();
    }
}
