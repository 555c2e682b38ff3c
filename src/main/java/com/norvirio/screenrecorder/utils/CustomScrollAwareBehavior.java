/*
 * Makes a floating action button reappear while a nested view scrolls down, and hides it two
 * seconds after the last such scroll. The button is captured when a nested scroll starts and is
 * shared with HideFabRunnable through the fab field.
 */
package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class CustomScrollAwareBehavior extends FloatingActionButton.Behavior {
    private Handler handler = new Handler();
    private Runnable hideFabRunnable = new HideFabRunnable(this);
    FloatingActionButton fab;

    public CustomScrollAwareBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // Removing the pending hide first restarts the 2000 ms delay, so continuous scrolling
            // keeps the button shown.
            this.handler.removeCallbacks(this.hideFabRunnable);
            this.handler.postDelayed(this.hideFabRunnable, 2000);
            child.show();
        }
    }

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        this.fab = child;
        // Accepting vertical scrolls is what makes onNestedScroll fire for them.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, this.fab, directTargetChild, target, nestedScrollAxes);
    }
}
