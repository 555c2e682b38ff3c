/*
 * Keeps an empty ImageView in a small overlay window at the top corner of the screen and hands its
 * clicks to ClockAreaClickListener. onStartCommand sizes the window to R.dimen.clock_area_width by
 * the status bar height, picks its side from the locale's layout direction and adds it once;
 * onDestroy removes it. On Android O and later it runs in the foreground with its own
 * notification, as the startForegroundService call in start needs.
 */
package com.norvirio.screenrecorder.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.ChangeLog;

import java.util.Locale;

public class ClockAreaTouchStop extends Service {

    Context context;
    WindowManager windowManager;
    ImageView clockView;
    /**
     * True while clockView is attached; it blocks a second addView on repeated starts and tells
     * onDestroy whether there is a view to remove.
     */
    boolean added = false;
    private WindowManager.LayoutParams layoutParams;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        this.context = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(100, HelperService.buildClockStopNotification(context));
        }

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (added) {
                windowManager.removeView(clockView);
                added = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns LEFT for right-to-left locales and RIGHT otherwise, putting the window on the side
     * opposite where text starts; if the direction lookup throws, the RTL branch is taken and LEFT
     * is used.
     */
    @SuppressLint({"RtlHardcoded"})
    private static int gravityFromLocale() {
        int direction;
        try {
            direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
            direction = View.LAYOUT_DIRECTION_RTL;
        }
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            return Gravity.LEFT;
        }
        return Gravity.RIGHT;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            int clockAreaWidth = getResources().getDimensionPixelSize(R.dimen.clock_area_width);
            Resources resources = getResources();
            // status_bar_height is looked up in the platform's own resources; when it is absent
            // the height falls back to 25 dp rounded up, for example 75 px at density 3.0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : (int) Math.ceil(resources.getDisplayMetrics().density * 25.0F);
            // FLAG_NOT_TOUCH_MODAL lets touches outside this small window reach other apps, and
            // FLAG_LAYOUT_IN_SCREEN lets it sit over the status bar.
            this.layoutParams = new WindowManager.LayoutParams(clockAreaWidth, statusBarHeight, ChangeLog.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_ATTACHED_IN_DECOR,
                    PixelFormat.TRANSLUCENT);
            this.layoutParams.gravity = Gravity.TOP | gravityFromLocale();
            // A repeated start builds fresh layout params but adds no second view, and the click
            // listener is set again on the view already created.
            if (!this.added) {
                this.clockView = new ImageView(this);
                try {
                    windowManager.addView(this.clockView, this.layoutParams);
                    this.added = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.draw_over_other_apps_permission_was_not_grant, Toast.LENGTH_LONG).show();
                    // When the overlay cannot be added, the clock-stop preference is saved as
                    // false along with the toast.
                    new AppPreferences(this).put(R.string.pref_key_recording_stop_touch_clock, false).apply();
                }
            }
            this.clockView.setOnClickListener(new ClockAreaClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The other services here return START_NOT_STICKY; this one returns the base class's
        // default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Uses startForegroundService, which is why onCreate calls startForeground with the clock-stop
     * notification on Android O and later.
     */
    public static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, ClockAreaTouchStop.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ClockAreaTouchStop.class));
    }
}
