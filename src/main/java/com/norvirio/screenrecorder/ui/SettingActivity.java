/*
 * Sets up the toolbar and back arrow, then puts the fragment from createContent into the content
 * container and keeps a reference to it.
 */
package com.norvirio.screenrecorder.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.norvirio.screenrecorder.R;

/**
 * Toolbar screen hosting SettingsFragment. Permission results asked for by the fragment come back
 * here and are handed on to it.
 */
public class SettingActivity extends AppCompatActivity {
    private Fragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.text_action_bar_color));
        toolbar.setNavigationIcon(R.drawable.ic_ab_back);
        // Subclasses override createContent to host another fragment in the same frame.
        content = createContent();
        // On recreation the newly built fragment replaces the one the fragment manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentSettings, content).commit();
    }

    Fragment createContent() {
        return new SettingsFragment();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded by hand so the fragment sees the results of requests made through the
        // activity.
        content.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just closes this screen instead of navigating to a parent.
        finish();
        return true;
    }
}
