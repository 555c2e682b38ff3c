package com.norvirio.screenrecorder;

/**
 * Attribute arrays of the app's custom views, declared in res/values/attrs.xml.
 */
public final class Styleable {
    public static final int[] maxHeightScrollView = R.styleable.MaxHeightScrollView;

    private Styleable() {
    }
}
