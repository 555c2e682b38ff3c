/*
 * Loads one local HTML page into a WebView whose client is handed this activity.
 */
package com.norvirio.screenrecorder.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.norvirio.screenrecorder.R;

/**
 * Shows the privacy policy page shipped in the app's assets; the loading view stays until the page
 * has finished.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    /**
     * Package-visible and set before loading starts, so it exists when the page callbacks run.
     */
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        loadingView = findViewById(R.id.loading_view);
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new PrivacyPolicyWebViewClient(this));
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
