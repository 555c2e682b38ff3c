/*
 * Mutable int holder, starting at zero, that callers read and replace.
 */
package com.norvirio.screenrecorder.utils;

public final class Counter {
    private int value = 0;

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int i) {
        this.value = i;
    }
}
