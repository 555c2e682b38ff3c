/*
 * Robolectric tests for the change-log dialog and the About screen. The HTML a change-log dialog
 * loads is read back through the shadow of its WebView. The last-seen version is written straight
 * into the change-log preferences file, so each test can pick which sections count as new.
 * AsyncTasks run inline so that dialogs exist as soon as an activity is set up. The About test
 * also follows the privacy-policy preference into its own activity and checks its loading
 * indicator.
 */
package com.norvirio.screenrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.webkit.WebView;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.ChangeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Expected HTML for the app's bundled change log: one version title, a subtitle and one
     * unordered list, each element on its own line.
     */
    private static final String LOG_600 = "<div class='title'>Version 6.0.0</div>\n"
            + "<div class='subtitle'>Screen Recorder</div>\n<div class='list'><ul>\n"
            + "<li>Record the screen with sound</li>\n<li>Face camera and banner text overlays</li>\n"
            + "<li>Floating toolbar for quick start and stop</li>\n<li>Trim, share and delete recordings</li>\n"
            + "</ul></div>\n";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences seen = app.getSharedPreferences("com.norvirio.screenrecorder.changelog", 0);

    /**
     * Calling create() inflates the dialog's content without showing it, so the WebView can be
     * found, and the test reads the data last passed to loadDataWithBaseURL.
     */
    private static String html(Dialog dialog) {
        dialog.create();
        return shadowOf((WebView) dialog.findViewById(R.id.wv_main)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Change-log dialogs are told apart from other dialogs by the WebView with id wv_main; the
     * shown-dialog list keeps every dialog shown during the test, across activities.
     */
    private static int changeLogsShown() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.wv_main) != null) count++;
        }
        return count;
    }

    /**
     * commit() writes synchronously, so the value is in place before the next activity or
     * ChangeLog reads it.
     */
    private void seenVersion(String version) {
        seen.edit().putString("com.norvirio.screenrecorder.changelog.key", version).commit();
    }

    @Test
    public void changeLogShownOnceForUnseenVersion() {
        seenVersion("5.0.0");
        // Runs AsyncTask work on the calling thread so the dialog is shown by the time setup()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, changeLogsShown());
        AlertDialog log = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.wv_main) != null) log = (AlertDialog) dialog;
        }
        assertEquals(LOG_600, html(log));
        // Confirming the dialog records the current version as seen; the looper is idled so the
        // click's queued work runs before the preference is read.
        log.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6.0.0", seen.getString("com.norvirio.screenrecorder.changelog.key", null));

        // The second launch adds no change-log dialog: the count stays at 1 because the
        // shown-dialog list still holds the first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, changeLogsShown());
    }

    @Test
    public void aboutShowsVersionChangeLogAndPrivacyPolicy() {
        // AboutActivity is used through its SettingActivity type, and its preferences live in the
        // fragment placed in contentSettings.
        SettingActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PreferenceFragmentCompat fragment =
                (PreferenceFragmentCompat) about.getSupportFragmentManager().findFragmentById(R.id.contentSettings);
        assertEquals("6.0.0", fragment.findPreference("pref_key_about").getSummary());
        fragment.findPreference("pref_key_change_log").performClick();
        assertEquals(LOG_600, html(ShadowDialog.getLatestDialog()));

        fragment.findPreference("pref_key_privacy_policy").performClick();
        // The privacy policy is started for a result, and that same intent is replayed into a
        // fresh PrivacyPolicyActivity.
        Intent policy = shadowOf(about).getNextStartedActivityForResult().intent;
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        // The loading view stays visible until the WebViewClient reports the page finished, which
        // is triggered here by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void changeLogMarkersAndSeenVersionSkipping() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Markers used in this log: "$" starts a version section, "%" is a title, "!" is free
        // text, "#" and "*" are ordered and unordered list items (leading spaces are ignored), an
        // unmarked line passes through, and the END_OF_CHANGE_LOG marker ends parsing.
        String text = "$ 6.1.0\n% Title\n! free\n# one\n# two\n * three\nplain\n$ 6.0.0\n* old\n$ END_OF_CHANGE_LOG\n";
        // Any raw resource read through this Resources object returns the text above, so ChangeLog
        // parses the test log instead of the app's own.
        Resources custom = new Resources(activity.getAssets(), activity.getResources().getDisplayMetrics(),
                activity.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(text.getBytes());
            }
        };
        Context context = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return custom;
            }
        };
        // Expected output for the 6.1.0 section: a switch from "#" to "*" closes the ol block and
        // opens a ul block, and the plain line is copied through unchanged.
        String newer = "<div class='title'>Title</div>\n<div class='freetext'>free</div>\n"
                + "<div class='list'><ol>\n<li>one</li>\n<li>two</li>\n</ol></div>\n"
                + "<div class='list'><ul>\n<li>three</li>\n</ul></div>\nplain\n";
        String old = "<div class='list'><ul>\n<li>old</li>\n</ul></div>\n";
        seenVersion("6.0.0");
        // With 6.0.0 seen, false renders only sections above the "$ 6.0.0" marker, while true
        // renders every section.
        assertEquals(newer, html(new ChangeLog(context).createChangeLogDialog(false)));
        assertEquals(newer + old, html(new ChangeLog(context).createChangeLogDialog(true)));
        // The real activity resources hold only version 6.0.0, so with that version seen nothing
        // new is left and the HTML is empty.
        assertEquals("", html(new ChangeLog(activity).createChangeLogDialog(false)));
        seenVersion("5.0.0");
        // With 5.0.0 seen both sections are newer, so even the non-full dialog holds the whole
        // log.
        assertEquals(newer + old, html(new ChangeLog(context).createChangeLogDialog(false)));
    }
}
