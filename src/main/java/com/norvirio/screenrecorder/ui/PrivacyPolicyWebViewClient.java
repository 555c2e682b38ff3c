/*
 * Hides the activity's loading indicator once the WebView reports that a page has finished; later
 * page loads call this again and simply set GONE once more.
 */
package com.norvirio.screenrecorder.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PrivacyPolicyWebViewClient extends WebViewClient {

    private PrivacyPolicyActivity activity;

    PrivacyPolicyWebViewClient( final PrivacyPolicyActivity activity ) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished( final WebView view, final String url ) {
        activity.loadingView.setVisibility(View.GONE);
    }
}
