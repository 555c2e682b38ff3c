/*
 * Reuses SettingActivity's toolbar, back arrow and permission forwarding, changing only the hosted
 * fragment.
 */
package com.norvirio.screenrecorder.ui;

import android.support.v4.app.Fragment;

/**
 * Toolbar screen hosting AboutFragment.
 */
public class AboutActivity extends SettingActivity {
    @Override
    Fragment createContent() {
        return new AboutFragment();
    }
}
