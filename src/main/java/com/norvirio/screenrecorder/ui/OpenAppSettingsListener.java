/*
 * Holds the activity that starts the settings page and receives its result.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Snackbar action for a permanently denied permission: opens this app's details page in system
 * settings from an activity.
 */
class OpenAppSettingsListener implements View.OnClickListener {

    private Activity activity;

    OpenAppSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package Uri naming this app selects its own details page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // The result returns to the activity under request code 500.
            activity.startActivityForResult(intent, 500);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
