/*
 * Handles the rate card's rate button: it hides the card, records that the user rated, and opens
 * the app's store page.
 */
package com.norvirio.screenrecorder.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.norvirio.screenrecorder.utils.AnalyticsPrefs;
import com.norvirio.screenrecorder.utils.ChangeLog;

final class RateClickListener implements View.OnClickListener {
    private VideoListAdapter adapter;

    RateClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.removeRateItem();
        AnalyticsPrefs prefs = new AnalyticsPrefs(adapter.context);
        // The adapter constructor checks this flag and leaves out the rate card once it is set.
        prefs.markFlag("main_rated", true);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        // The link names the app by its own package name.
        goToMarket.setData(Uri.parse("market://details?id=" + adapter.context.getPackageName()));
        // The store is opened only if some activity can handle the market link, which avoids
        // ActivityNotFoundException. The context must be an Activity.
        if (adapter.context.getPackageManager().queryIntentActivities(goToMarket, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            ((Activity) adapter.context).startActivityForResult(goToMarket, 500);
            // The rate guide is shown only when the store page could be opened.
            ChangeLog.showRateGuide((Activity) adapter.context);
        }

    }
}
