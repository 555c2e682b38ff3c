/*
 * Handles the toolbar's settings button: after a genuine tap it opens SettingActivity in a new
 * task and then shows an interstitial if the ad helper has not been released.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.content.Intent;
import android.view.View;

import com.norvirio.screenrecorder.ui.SettingActivity;

final class SettingsClickListener implements View.OnClickListener
{
    private FloatToolbarView floatToolbar;

    SettingsClickListener(FloatToolbarView toolbarView)
    {
        this.floatToolbar = toolbarView;
    }

    @Override
    public final void onClick(View view)
    {
        if(!this.floatToolbar.clickable)
        {
            return;
        }

        Intent intent = new Intent(this.floatToolbar.context, SettingActivity.class);
        // The toolbar holds the application context, so starting an activity from it needs
        // NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.floatToolbar.context.startActivity(intent);
        // The ad helper is null once releaseInterstitial has run.
        if (this.floatToolbar.interstitialAds != null) {
            this.floatToolbar.interstitialAds.show2();
        }

    }
}
