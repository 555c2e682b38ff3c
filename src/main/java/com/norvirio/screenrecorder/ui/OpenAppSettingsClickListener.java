/*
 * Snackbar action that opens the system App Info page for this package, so the user can grant the
 * record-audio permission after denying it with never ask again.
 */
package com.norvirio.screenrecorder.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

final class OpenAppSettingsClickListener implements View.OnClickListener {

    private SettingsFragment fragment;

    OpenAppSettingsClickListener( SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick( View view ) {
        try {
        //Open the specific App Info page:
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
        intent.setData(uri);
        // The page is started through the fragment with request code 500; an
        // ActivityNotFoundException, raised when nothing handles the intent, and any other
        // exception are only printed.
        fragment.startActivityForResult(intent, 500  );} catch ( ActivityNotFoundException e ) {
            e.printStackTrace();

        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
