/*
 * Drawer toggle that links the main drawer to the toolbar's navigation button. Its open and close
 * callbacks only defer to the base class. Both accessibility descriptions passed to the base class
 * are the application name string.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norvirio.screenrecorder.R;

final class MainDrawerToggle extends ActionBarDrawerToggle {

  @Override
  public final void onDrawerClosed(View drawerView) {
    super.onDrawerClosed(drawerView);
  }

  @Override
  public final void onDrawerOpened(View drawerView) {
    super.onDrawerOpened(drawerView);
  }


  MainDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openRes, int closeRes) {
    super(hostActivity, drawerLayout, toolbar, R.string.application_name, R.string.application_name);
  }
}
