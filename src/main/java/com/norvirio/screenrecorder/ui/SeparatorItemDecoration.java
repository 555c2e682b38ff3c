/*
 * Adds space below each RecyclerView child and paints the separator_recycle_view drawable in it.
 * getItemOffsets reserves a gap equal to the drawable's intrinsic height, and onDraw places the
 * drawable in that gap across the list's padded width. The constructor fixes the orientation to
 * vertical.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norvirio.screenrecorder.R;

/**
 * Draws a separator drawable between the items of a {@link RecyclerView}.
 */
public final class SeparatorItemDecoration extends RecyclerView.ItemDecoration
{

    private static final int[] ATTRS = new int[]{ android.R.attr.listDivider };

    private Drawable divider;
    private int orientation;

    public SeparatorItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = ContextCompat.getDrawable(context, R.drawable.separator_recycle_view);
        a.recycle();
        // only one orientation here
        this.orientation = LinearLayoutManager.VERTICAL;
    }

    @Override
    public final void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom is offset, e.g. a 2px-high drawable leaves a 2px gap beneath each
            // child.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            final int left = parent.getPaddingLeft();
            // Left and right stay inside the parent's padding, so dividers line up with the
            // content area.
            final int right = parent.getWidth() - parent.getPaddingRight();

            // Only the children currently attached to the RecyclerView are drawn.
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starts below the child's bottom margin so the divider fills the gap reserved in
                // getItemOffsets, e.g. bottom 100, margin 4 and height 2 give bounds from 104 to
                // 106.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

        } else {
            // The horizontal branch mirrors the vertical one, placing a divider right of each
            // child across the padded height.
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
