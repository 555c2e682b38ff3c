/*
 * Common base for every row holder; onBindViewHolder casts each holder to it and calls bind with
 * the adapter position.
 */
package com.norvirio.screenrecorder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(VideoListAdapter adapter, View itemView) {
        super(itemView);
    }

    public abstract void bind(int index);
}
