/*
 * Screen shown after a recording stops, built around the file path passed in the "filepath" extra.
 * It shows a banner ad and a thumbnail. It wires the close, share, delete and trim buttons, and a
 * tap on the thumbnail, to listeners that each receive this activity. A media-scan step is posted
 * half a second after creation.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.TooltipCompat;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ads.AdMobBannerHelper;
import com.norvirio.screenrecorder.utils.ImageLoaderHelper;

public class StopActivity extends AppCompatActivity {


    Context context ;
    String filePath;
    ImageView thumbnail;
    private ImageButton closeButton;
    private ImageButton shareButton;
    private ImageButton deleteButton;
    private ImageButton trimButton;

    // -----------Banner ADS
    private AdMobBannerHelper bannerAd;
    private FrameLayout adContainer;

    @Override
    public void onBackPressed() {
        // Back first pops any framework fragment on the back stack, and it closes the screen only
        // when the stack is empty.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }

    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop);
        context = this;
        // Taps outside the window do not close the screen when it is shown as a dialog.
        setFinishOnTouchOutside(false);

        // The image loader is set up before the delayed step below runs.
        ImageLoaderHelper.initImageLoader(getApplicationContext());
        // initialize banner ad
        adContainer = findViewById(R.id.layout_ad);
        // The container is emptied before the banner helper is given it.
        adContainer.removeAllViews();
        bannerAd = new AdMobBannerHelper(context, adContainer, true);
        bannerAd.load();

        // Load thumbnail of the last stopped recording
        filePath = getIntent().getStringExtra("filepath");
        thumbnail =findViewById(R.id.Thumbnail);
        thumbnail.setOnClickListener(new OpenVideoClickListener(this));
        // The handler is created on the thread running onCreate, so the runnable runs on that
        // thread 500 ms later.
        new Handler().postDelayed( new MediaScanRunnable(this), 500);

        closeButton  = findViewById(R.id.btnClose);
        TooltipCompat.setTooltipText(closeButton, getString(R.string.close));
        closeButton.setOnClickListener( new CloseClickListener(this));

        shareButton = findViewById(R.id.btn_share);
        TooltipCompat.setTooltipText(shareButton, getString(R.string.share));
        shareButton.setOnClickListener( new ShareClickListener(this));

        deleteButton = findViewById(R.id.btn_delete);
        TooltipCompat.setTooltipText(deleteButton, getString(R.string.delete));
        deleteButton.setOnClickListener( new DeleteVideoClickListener(this));

        trimButton = findViewById(R.id.btn_trim);
        TooltipCompat.setTooltipText(trimButton, getString(R.string.trim));

        trimButton.setOnClickListener( new TrimVideoClickListener(this));


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
