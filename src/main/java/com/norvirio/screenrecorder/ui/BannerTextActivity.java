/*
 * Shows an on/off settings screen for a banner-text overlay, keeps the choice in AppPreferences
 * and keeps BannerTextService in step with it. onCreate reads the stored flag, sets the switch and
 * label through updateState, and only then attaches the checked-change listener, so loading the
 * saved state fires nothing. The service is stopped in onPause and onDestroy and started again in
 * onResume when the stored flag is on, so it runs only while this screen is in the foreground.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.BannerTextService;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.AppUtils;

public class BannerTextActivity extends AppCompatActivity implements View.OnClickListener {
    private Context activity;
    AppPreferences preferences;
    private FrameLayout stateLayout;
    private TextView stateText;

    SwitchCompat stateSwitch;

    // Saves the new state, then updates the switch, the label and the service
    static void applyState(BannerTextActivity activity, boolean isEnabled) {
        // The preference is written before the views change, so onResume, which reads the stored
        // value rather than the switch, sees the new choice.
        activity.preferences.put(R.string.pref_key_banner_text, isEnabled);
        activity.preferences.apply();
        // setChecked notifies the checked-change listener only when the state actually changes, so
        // passing the value the switch already holds triggers nothing more.
        activity.stateSwitch.setChecked(isEnabled);
        activity.updateState(isEnabled);
    }

    /**
     * Used by onCreate and applyState; the label mirrors the value passed in, not whether the
     * service really started.
     */
    final void updateState(boolean isEnabled) {
        setServiceRunning(isEnabled);
        if (isEnabled)
            stateText.setText(R.string.enabled);
        else
            stateText.setText(R.string.disabled);
    }

    /**
     * Returns true only when it had to start the service; a service that is already running and a
     * stop request both give false. The running check by class name keeps repeated onResume calls
     * from issuing a second start.
     */
    private boolean setServiceRunning(boolean isRunning) {
        if (isRunning) { //start the service if not already started
            if (!AppUtils.isServiceRunning(activity, BannerTextService.class.getName())) {
                BannerTextService.start(activity, true);
                return true;
            }
        } else
            BannerTextService.stop(activity);
        return false;
    }

    @Override
    public void onBackPressed() {
        //if no more back stack entries present exit, else return to previous pref screen
        if (getFragmentManager().getBackStackEntryCount() == 0)
            super.onBackPressed();
        else
            getFragmentManager().popBackStack();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen directly; returning true marks the event as handled.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on the row flips the switch, which fires the listener set in onCreate,
        // so the row and the switch share one path.
        switch (v.getId()) {
            case R.id.layout_state:
                if (stateSwitch.isChecked())
                    stateSwitch.setChecked(false);
                else
                    stateSwitch.setChecked(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_face_settings);
        activity = this;
        preferences = new AppPreferences(activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitleTextColor(getResources().getColor(R.color.text_action_bar_color));
            toolbar.setNavigationIcon(R.drawable.ic_ab_back);
        }
        stateLayout = findViewById(R.id.layout_state);
        stateLayout.setOnClickListener(this);
        stateText = findViewById(R.id.txtState);
        stateSwitch = findViewById(R.id.switch_state);
        boolean isEnabled = preferences.getBoolean(R.string.pref_key_banner_text,
                R.bool.pref_def_banner_text);
        stateSwitch.setChecked(isEnabled);
        updateState(isEnabled);
        stateSwitch.setOnCheckedChangeListener(new BannerTextCheckedListener(this));
        // A recreated screen gets its restored fragment back, so the fragment is added only once.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.contentSettings, new BannerTextFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        // Stopped here as well as in onPause so that leaving the screen by any path leaves the
        // service stopped.
        setServiceRunning(false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setServiceRunning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same key and default resource as onCreate, so the service comes back only if
        // the saved choice is on.
        if (preferences.getBoolean(R.string.pref_key_banner_text,
                R.bool.pref_def_banner_text)) {
            setServiceRunning(true);
        }
    }
}
