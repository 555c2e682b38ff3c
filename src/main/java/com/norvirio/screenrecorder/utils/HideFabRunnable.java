/*
 * Hides the button last stored in the behavior's fab field; the behavior's handler runs it after
 * the delay.
 */
package com.norvirio.screenrecorder.utils;

final class HideFabRunnable implements Runnable {
    private CustomScrollAwareBehavior behavior;

    HideFabRunnable(CustomScrollAwareBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void run() {
        this.behavior.fab.hide();
    }
}
