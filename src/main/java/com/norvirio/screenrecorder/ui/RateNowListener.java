/*
 * Rate Now button: marks main_rated, opens the app's market details page when some activity can
 * handle it, and finishes the activity in every case.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norvirio.screenrecorder.utils.AnalyticsPrefs;

final class RateNowListener implements DialogInterface.OnClickListener {

    private Activity activity;
    RateNowListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            AnalyticsPrefs analyticsPrefs = new AnalyticsPrefs(activity);
            // Set before the intent is checked, so the flag is recorded even when nothing can open
            // the page.
            analyticsPrefs.markFlag("main_rated", true);

            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));

            // validate result
            if (activity.getPackageManager().queryIntentActivities(rateIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                activity.startActivity(rateIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so the activity closes even if marking the flag or starting the intent
        // throws.
        activity.finish();
    }
}
