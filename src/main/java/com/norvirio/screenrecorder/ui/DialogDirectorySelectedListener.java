/*
 * Receives the folder from the directory chooser's OK button and stores it as the internal output
 * location.
 */
package com.norvirio.screenrecorder.ui;

import android.util.Log;

import com.ixritix.chooser.dialog.FileCallback;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppPreferences;

import java.io.File;

/**
 * Writes the chosen folder together with locate value 0.
 */
final class DialogDirectorySelectedListener implements FileCallback {

    private AppPreferences prefs;
    DialogDirectorySelectedListener(OutputDirectoryOkListener listener, AppPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void onDirectorySelected(File file) {
        Log.d(DialogFactory.TAG, "onDirectorySelected" + file.getAbsolutePath());

        // 0 marks internal storage here. SdCardConfirmListener writes 1 for the SD card.
        prefs.put(R.string.pref_key_output_directory_locate, 0);
        // Both values go into the same editor, so the one commit below writes them together.
        prefs.put(R.string.pref_key_output_internal_directory, file.getAbsolutePath());
        // save commits at once; its success flag is not checked.
        prefs.save();
    }
}
