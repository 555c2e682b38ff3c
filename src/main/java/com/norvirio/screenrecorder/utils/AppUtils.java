/*
 * Static helpers with no instances; the only state is the media projection field, which lives as
 * long as the process.
 */
package com.norvirio.screenrecorder.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import com.norvirio.screenrecorder.core.RecorderService;

/**
 * The app's own helper: service state, the media projection
 * handed from the consent screen to the recorder, the store page and the default display.
 */
public final class AppUtils {
    /**
     * Holds the last projection set; nothing here clears or stops it.
     */
    private static MediaProjection mediaProjection;

    private AppUtils() {
    }

    // Whether a service of this class name runs in this app.
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; from Android O this list holds only
        // the caller's own services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void setMediaProjection(MediaProjection projection) {
        mediaProjection = projection;
    }

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    // Opens the store's page of the developer, only when an app can open it.
    public static void openDeveloperPage(Context context, String developer) {
        // The developer name is URI-encoded so spaces and symbols survive in the market query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(developer)));
        // NEW_TASK lets a non-activity context start the store page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first keeps startActivity from throwing ActivityNotFoundException
        // when no store app is installed.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            context.startActivity(intent);
        }
    }

    // Whether a recording runs.
    public static boolean isRecording(Context context) {
        // Compares the full class name of RecorderService against the running services.
        return isServiceRunning(context, RecorderService.class.getName());
    }

    public static Display getDefaultDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
