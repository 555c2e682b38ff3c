/*
 * Stores the directory a user picks in the settings directory chooser: it sets the directory
 * location setting to 0, saves the absolute path as the internal output directory and commits both
 * writes together.
 */
package com.norvirio.screenrecorder.ui;

import android.util.Log;

import com.ixritix.chooser.dialog.FileCallback;
import com.norvirio.screenrecorder.R;

import java.io.File;

final class DirectorySelectedListener implements FileCallback {

    private SettingsFragment fragment;

    DirectorySelectedListener( SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onDirectorySelected(File dir) {
        Log.d( SettingsFragment.TAG, "onDirectorySelected" + dir.getAbsolutePath() );
        fragment.settingsUtil.put(R.string.pref_key_output_directory_locate, 0);

        fragment.settingsUtil.put(R.string.pref_key_output_internal_directory, dir.getAbsolutePath());
        fragment.settingsUtil.commit();
    }
}
