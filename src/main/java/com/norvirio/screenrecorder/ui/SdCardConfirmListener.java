/*
 * Agree button of the SD-card warning: stores 1 as the output location and the second external
 * files directory as the SD directory, saves, then dismisses the warning.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppPreferences;

import java.io.File;

final class SdCardConfirmListener implements DialogInterface.OnClickListener {

    private Context context;
    private AlertDialog dialog;
    SdCardConfirmListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppPreferences appPrefs = new AppPreferences(context);

        appPrefs.put(R.string.pref_key_output_directory_locate, 1);

        // Index 0 of this array is the primary external storage; index 1 is used as the SD card,
        // so the array needs at least two entries.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        appPrefs.put(R.string.pref_key_output_sd_directory, dirs[1].getAbsolutePath());
        appPrefs.save();

        this.dialog.dismiss();
    }
}
