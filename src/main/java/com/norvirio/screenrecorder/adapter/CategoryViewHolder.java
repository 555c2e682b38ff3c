/*
 * Holds the output-path row; bind is empty because the adapter sets that text when creating the
 * view and in updateListName.
 */
package com.norvirio.screenrecorder.adapter;

import android.view.View;

public final class CategoryViewHolder extends BaseViewHolder {
    public CategoryViewHolder(VideoListAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public final void bind(int position) {
    }
}
