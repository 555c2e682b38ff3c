/*
 * Lets the user drag the banner text overlay with a finger and remembers where it was dropped. A
 * press records the window's layout position and the raw touch point. Each move adds the finger's
 * travel to that start, bounds the result and applies it through the service's shared layoutParams
 * and window manager. Release writes the last applied position to the service's settings and saves
 * them. A move only makes sense after a press on the same listener, because the start fields are
 * set only on a press.
 */
package com.norvirio.screenrecorder.core;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvirio.screenrecorder.R;

final class BannerTextTouchListener implements View.OnTouchListener {
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;
    /**
     * Shared with the service: layoutParams, screen size, textView, windowManager and settings are
     * all read from it and written back into it.
     */
    private BannerTextService service;
    BannerTextTouchListener(BannerTextService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Log.d(BannerTextService.className, " x = " + this.service.layoutParams.x + "  y =" + this.service.layoutParams.y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = this.service.layoutParams.x;
                this.startY = this.service.layoutParams.y;
                this.touchX = event.getRawX();
                this.touchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = this.startX;
                int offsetX = (int) (event.getRawX() - this.touchX);
                x += offsetX;
                // The right limit lets the view hang up to 150 pixels past the screen edge. With
                // screenWidth 1080 and a 400-wide view, x stops at 830. The check against 0 runs
                // afterwards, so a view wider than the screen plus 150 ends at 0.
                if (x > this.service.screenWidth - this.service.textView.getWidth() + 150)
                    x = 150 + (this.service.screenWidth - this.service.textView.getWidth());
                int clampedX = x;
                if (x < 0)
                    clampedX = 0;
                // The vertical position uses the same rules with screen height and view height.
                // For example, a start y of 500 with a 120-pixel downward drag gives 620 if that
                // is under the limit.
                int y = this.startY + (int) (event.getRawY() - this.touchY);
                int limitedY = y;
                if (y > this.service.screenHeight - this.service.textView.getHeight() + 150)
                    limitedY = 150 + (this.service.screenHeight - this.service.textView.getHeight());
                int clampedY = limitedY;
                if (limitedY < 0)
                    clampedY = 0;
                this.service.layoutParams.x = clampedX;
                this.service.layoutParams.y = clampedY;
                this.service.windowManager.updateViewLayout(this.service.textView, this.service.layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                // The stored position is the clamped layout position last applied, as drawn.
                int finalX = this.service.layoutParams.x;
                int finalY = this.service.layoutParams.y;
                this.service.settings.put(R.string.pref_key_banner_text_customize_position_x, finalX);
                this.service.settings.put(R.string.pref_key_banner_text_customize_position_y, finalY);
                this.service.settings.save();
                return true;
            default:
                break;

        }
        // Actions other than down, move and up are not consumed.
        return false;
    }
}
