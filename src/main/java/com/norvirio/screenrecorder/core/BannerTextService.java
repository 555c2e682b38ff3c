/*
 * Keeps one text window over other apps for the lifetime of the service. onCreate goes foreground
 * and caches the window manager, preferences and screen size. onStartCommand builds the layout and
 * adds the view once, tracked by overlayAdded, and later restart intents only refresh the text,
 * size, color and position. onDestroy removes the window only if it was added. The static start,
 * stop and restart helpers build the intents for callers.
 */
package com.norvirio.screenrecorder.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.ChangeLog;

/**
 * Floating banner text overlay. A plain start adds the text window at the saved place; the restart
 * action re-applies the preferences to that window. A draggable banner is moved by
 * BannerTextTouchListener, which saves the place on release.
 */
public class BannerTextService extends Service {
    /**
     * Used as the log tag.
     */
    static String className = "com.norvirio.screenrecorder.core.BannerTextService";

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    TextView textView;
    AppPreferences settings;
    int screenWidth;
    int screenHeight;
    /**
     * True only after addView succeeded; it guards removeView and every later layout update.
     */
    private boolean overlayAdded;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed because start and restart use startForegroundService, which requires the
            // service to call startForeground soon after it starts.
            startForeground(102, HelperService.buildRunningNotification(this));
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        settings = new AppPreferences(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (overlayAdded) {
                windowManager.removeView(textView);
                overlayAdded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no action or drag flag to read.
        if (intent == null) return START_NOT_STICKY;
        if ("com.norvirio.screenrecorder.intent.action.restart_service".equals(intent.getAction())) {
            // If the service was not running, this intent starts it but adds no window.
            if (overlayAdded) {
                applySettings(new RecordingSettings(this));
                windowManager.updateViewLayout(textView, layoutParams);
            }
            return START_NOT_STICKY;
        }
        // A second plain start is ignored, so its drag flag does not change the existing window.
        if (overlayAdded) return START_NOT_STICKY;

        // Like the camera preview: a draggable banner takes touches, otherwise every touch passes
        // through it.
        int touchFlags = intent.getBooleanExtra(CameraPreviewService.EXTRA_DRAGABLE, false)
                ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                : WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                ChangeLog.getOverlayWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | touchFlags,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, x and y are pixel offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        textView = new TextView(this);
        // Needs layoutParams and textView created first, since it writes to both.
        applySettings(new RecordingSettings(this));
        textView.setOnTouchListener(new BannerTextTouchListener(this));
        try {
            windowManager.addView(textView, layoutParams);
            overlayAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.draw_over_other_apps_permission_was_not_grant, Toast.LENGTH_LONG).show();
        }
        return START_NOT_STICKY;
    }

    private void applySettings(RecordingSettings recordingSettings) {
        textView.setText(recordingSettings.bannerTextString);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, recordingSettings.bannerTextSize);
        textView.setTextColor(recordingSettings.bannerTextColor);
        layoutParams.x = recordingSettings.bannerTextPositionX;
        layoutParams.y = recordingSettings.bannerTextPositionY;
    }

    public static void start(Context context, boolean dragable) {
        Intent intent = new Intent(context, BannerTextService.class);
        intent.putExtra(CameraPreviewService.EXTRA_DRAGABLE, dragable);
        // Goes through startForegroundService so the start also works while the app is in the
        // background from O on.
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stop(Context context) {
        // stopService leads to onDestroy, which takes the window away.
        context.stopService(new Intent(context, BannerTextService.class));
    }

    public static void restart(Context context) {
        Intent intent = new Intent(context, BannerTextService.class);
        intent.setAction("com.norvirio.screenrecorder.intent.action.restart_service");
        Log.d(className, "restart()");
        ContextCompat.startForegroundService(context, intent);
    }
}
