/*
 * Routes navigation-drawer selections. Every selection first closes the drawer, then opens About,
 * settings, a developer page, the store listing, Wi-Fi transfer, or a share chooser. Settings and
 * Wi-Fi transfer also show an interstitial when one exists. Every path returns true, so the tapped
 * entry is always shown as selected.
 */
package com.norvirio.screenrecorder.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.lis.pascal.wifitransfer.WifiTransferActivity;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

final class MainMenuItemListener implements NavigationView.OnNavigationItemSelectedListener {
  private MainActivity activity;

  MainMenuItemListener(MainActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final boolean onNavigationItemSelected(final MenuItem menuItem) {
    // Closed before the switch, so the drawer goes away whichever item was picked, including
    // unknown ones.
    activity.drawerLayout.closeDrawers();
    Intent intent;
    switch (menuItem.getItemId()) {
      default: {
        break;
      }
      case R.id.action_about: {
        // Called with false before leaving for About, and again before leaving for Settings.
        MainActivity.clearRecorderViewFlag(activity, false);
        intent = new Intent(activity.context, AboutActivity.class);
        activity.startActivityForResult(intent, 500);

        return true;
      }

      case R.id.action_more: {
        AppUtils.openDeveloperPage(activity.context, "Example Developer");
        return true;
      }

      case R.id.action_rate: {
        intent = new Intent(Intent.ACTION_VIEW);
        // The market URI is opened only if some installed app can handle it.
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        // With no matching activity, nothing is launched, the case breaks, and the method still
        // returns true.
        if ((activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)).size() > 0) {
          activity.startActivityForResult(intent, 500);
          // The rating guide is shown only after the store screen has been started.
          ChangeLog.showRateGuide((Activity) activity.context);
          return true;
        }

        break;
      }

      case R.id.action_settings: {

        MainActivity.clearRecorderViewFlag(activity, false);
        intent = new Intent(activity.context, SettingActivity.class);
        activity.startActivityForResult(intent, 500);
        if(activity.interstitialAds!=null) activity.interstitialAds.show2();

        return true;
      }

      case R.id.action_wed_access: {

        intent = new Intent(activity.context, WifiTransferActivity.class);
        activity.startActivityForResult(intent, 500);
        if(activity.interstitialAds!=null) activity.interstitialAds.show2();

        return true;
      }

      case R.id.action_share: {
        intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message));
        // The chooser is started with startActivity, so no result comes back, unlike the other
        // entries, which use request code 500.
        final Intent shareIntent = Intent.createChooser(intent, activity.getString(R.string.share));

        activity.startActivity(shareIntent);

        return true;
      }
    }

    return true;
  }
}
