/*
 * Follows the real start path: the launcher activity named in the manifest runs, its timed splash
 * opens the home activity, and the home screen's visible text is printed as an outline.
 */
package com.norvirio.screenrecorder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * Job 1, and the README's start command: the launcher activity of the manifest runs, its splash
 * hands over to the home screen, and what the home screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherSplashOpensHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The class is resolved from the launch intent, so the test follows whichever activity the
        // manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertFalse(((SpashActivity) splash).adController.isReady());

        // The splash is still open after 2 seconds and finishing after 4, so its hand-over delay
        // lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Running AsyncTask work inline lets the home screen finish its background loading within
        // the idle below.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder("Home screen:\n");
        describe(main.getWindow().getDecorView(), "  ", shown);
        // The latest dialog may be stale, so it is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shown.append("Dialog over it:\n");
            describe(dialog.getWindow().getDecorView(), "  ", shown);
        }
        System.out.print(shown);
        // With no recordings present, the home screen shows a count of 0.
        assertTrue(shown.toString().contains("0 Recorded"));
    }

    /**
     * Walks the view tree depth first with one flat indent and prints each visible view's text or,
     * for a clickable view without text, its content description in brackets.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        // A hidden view ends the walk for its whole subtree, so nothing inside it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append(indent).append('[').append(view.getContentDescription()).append("]\n");
        }
        // Children are still visited after a view's own line, so a group with text also prints its
        // descendants.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent, out);
            }
        }
    }
}
