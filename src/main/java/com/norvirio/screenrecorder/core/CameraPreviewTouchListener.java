/*
 * Lets the user drag the floating camera preview and saves where it was dropped. A press records
 * the window's layout position and raw touch point and, when drag animation is on, plays the press
 * animator on the touched view. Each move offsets the start by the finger's travel, bounds it, and
 * updates the frame layout's window through the service's shared layoutParams. Release plays the
 * release animator under the same setting and stores the position through a new preferences
 * object. Any other action returns false, so the event is not consumed.
 */
package com.norvirio.screenrecorder.core;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppPreferences;

final class CameraPreviewTouchListener implements View.OnTouchListener {
    private int startX;
    private int startY;
    private CameraPreviewService service;
    private float touchX;
    private float touchY;
    CameraPreviewTouchListener(CameraPreviewService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Log.d(CameraPreviewService.logTag, " x = " + this.service.layoutParams.x + "  y =" + this.service.layoutParams.y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = this.service.layoutParams.x;
                this.startY = this.service.layoutParams.y;
                this.touchX = event.getRawX();
                this.touchY = event.getRawY();
                Log.d(CameraPreviewService.logTag, "down x = " + this.startX + "  y =" + this.startY);
                // The animator is loaded fresh on every press and targets whichever view received
                // the touch.
                if (this.service.preferences.faceAnimationDrag) {
                    AnimatorSet downAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this.service.getApplicationContext(), R.animator.floating_layout_down_click_animator);
                    downAnimator.setTarget(view);
                    downAnimator.start();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = this.startX;
                int offsetX = (int) (event.getRawX() - this.touchX);
                x += offsetX;
                // x may go past screenWidth minus the frame width by at most 150 pixels, and is
                // then raised to 0 if negative. For example, screenWidth 720, a frame 300 wide and
                // a drag to 700 give 570.
                if (x > this.service.screenWidth - this.service.frameLayout.getWidth() + 150)
                    x = 150 + (this.service.screenWidth - this.service.frameLayout.getWidth());
                int clampedX = x;
                if (x < 0)
                    clampedX = 0;
                int y = this.startY + (int) (event.getRawY() - this.touchY);
                int limitedY = y;
                // y follows the same bounds with screen height and frame height. A drag above the
                // top edge gives 0.
                if (y > this.service.screenHeight - this.service.frameLayout.getHeight() + 150)
                    limitedY = 150 + (this.service.screenHeight - this.service.frameLayout.getHeight());
                int clampedY = limitedY;
                if (limitedY < 0)
                    clampedY = 0;
                this.service.layoutParams.x = clampedX;
                this.service.layoutParams.y = clampedY;
                this.service.windowManager.updateViewLayout(this.service.frameLayout, this.service.layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                if (this.service.preferences.faceAnimationDrag) {
                    AnimatorSet upAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this.service.getApplicationContext(), R.animator.floating_layout_up_click_animator);
                    upAnimator.setTarget(view);
                    upAnimator.start();
                }
                // The saved position is the last one applied during a move, or the press position
                // if the finger never moved.
                int finalX = this.service.layoutParams.x;
                int finalY = this.service.layoutParams.y;
                // Unlike the banner listener, this writes through a new AppPreferences built on
                // the service's context. RecordingSettings reads the value back on its next
                // creation.
                AppPreferences positionPrefs = new AppPreferences(this.service.context);
                positionPrefs.put(R.string.pref_key_recording_face_customize_position_x, finalX);
                positionPrefs.put(R.string.pref_key_recording_face_customize_position_y, finalY);
                positionPrefs.save();
                return true;
        }
        return false;
    }
}
