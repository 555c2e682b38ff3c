/*
 * Handles the toolbar's view-recordings button: after a genuine tap it opens MainActivity with a
 * boolean extra set to true under a view-recorder key, then shows an interstitial unless the ad
 * helper has been released.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.content.Intent;
import android.view.View;

import com.norvirio.screenrecorder.ui.MainActivity;

final class ViewRecorderClickListener implements View.OnClickListener
{
    private FloatToolbarView toolbarView;

    ViewRecorderClickListener(FloatToolbarView toolbarView)
    {
        this.toolbarView = toolbarView;
    }

    @Override
    public final void onClick(View view)
    {
        if(!this.toolbarView.clickable)
        {
            return;
        }

        Intent intent = new Intent(this.toolbarView.context, MainActivity.class);
        intent.putExtra("com.norvirio.screenrecorder.intent.action.view_recorder", true);
        // NEW_TASK is needed because the toolbar's context is the application context, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.toolbarView.context.startActivity(intent);
        // The ad helper is null once releaseInterstitial has run.
        if (this.toolbarView.interstitialAds != null) {
            this.toolbarView.interstitialAds.show2();
        }

    }
}
