/*
 * Snackbar action shown after a plain denial; it asks again for the record-audio permission
 * through SettingsFragment.requestRecordAudioPermission and ignores the returned flag.
 */
package com.norvirio.screenrecorder.ui;

import android.view.View;

final class RetryPermissionClickListener implements View.OnClickListener {

    private SettingsFragment fragment;

    RetryPermissionClickListener( SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ) {
        fragment.requestRecordAudioPermission();
    }
}
