package com.norvirio.screenrecorder.adapter;

import android.view.View;

import com.norvirio.screenrecorder.R;

public final class CategoryViewHolder extends BaseViewHolder {
    public CategoryViewHolder(VideoListAdapter adapter, View itemView) {
        super(adapter, itemView);
        itemView.findViewById(R.id.listName);
    }

    /**
     * The text is set when the view is created. Rebinding leaves it as is, and updateListName
     * changes it in place.
     */
    @Override
    public final void bind(int position) {
    }
}
