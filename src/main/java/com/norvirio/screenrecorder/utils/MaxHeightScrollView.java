/*
 * Scroll view whose height follows its content up to a maxHeight attribute, and which scrolls
 * beyond that height.
 */
package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.norvirio.screenrecorder.R;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // maxHeight is read in pixels; the finally block recycles the array even if
        // reading throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        try {
            this.maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero maxHeight, the default when the attribute is absent, leaves the parent's spec
        // unchanged. Otherwise the parent's spec becomes AT_MOST maxHeight. With maxHeight 300 px
        // and 500 px of content, the view measures 300 px and scrolls; with 120 px of content, it
        // measures 120 px.
        if (this.maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
