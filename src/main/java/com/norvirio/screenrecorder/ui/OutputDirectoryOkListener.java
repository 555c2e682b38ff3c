/*
 * Acts on OK in the output-directory dialog by reading the internal radio button at click time.
 * Internal storage opens a directory chooser starting at the saved internal directory, and the
 * chosen folder goes to DialogDirectorySelectedListener along with the preferences; any other
 * selection shows the SD-card warning dialog instead.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.RadioButton;

import com.ixritix.chooser.dialog.DirectoryChooser;
import com.ixritix.chooser.dialog.DirectoryChooserBuilder;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.ChangeLog;

import java.io.File;

final class OutputDirectoryOkListener implements DialogInterface.OnClickListener {

    private RadioButton rbInternal;
    private Activity activity;

    OutputDirectoryOkListener(Activity activity, RadioButton rbInternal) {
        this.activity = activity;
        this.rbInternal = rbInternal;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        AppPreferences appPrefs = new AppPreferences(activity);

        if(rbInternal.isChecked())
        {
            // Falls back to ChangeLog's recording directory when no internal directory has been
            // saved yet.
            String value = appPrefs.getStringOrDefault(R.string.pref_key_output_internal_directory, ChangeLog.getRecordingDirectory().getAbsolutePath());

            final DirectoryChooser chooser = new DirectoryChooserBuilder(activity)
                    .setDirectory(new File(value))
                    .setSortType(0)
                    .setSortDirection(1)
                    .build();
            chooser.setFileCallback(new DialogDirectorySelectedListener(this, appPrefs));
            chooser.show();

        }
        else {
            // The warning dialog's own listener, not this one, stores the SD-card choice.
            DialogFactory.createWarningDialog(activity).show();
        }
    }
}
