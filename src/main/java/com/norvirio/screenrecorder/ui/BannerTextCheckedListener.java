/*
 * Forwards a compound button's checked state to BannerTextActivity.applyState for the activity it
 * was built with; both branches pass the same value as isChecked, so checking calls
 * applyState(activity, true) and unchecking calls applyState(activity, false).
 */
package com.norvirio.screenrecorder.ui;

import android.widget.CompoundButton;

final class BannerTextCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private BannerTextActivity activity;

    BannerTextCheckedListener(BannerTextActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            BannerTextActivity.applyState(activity, true);
        }else {
            BannerTextActivity.applyState(activity, false);
        }
    }
}
