/*
 * Opens the per-row overflow menu when the row's more button is tapped, and hands the chosen item
 * to MoreMenuItemClickListener.
 */
package com.norvirio.screenrecorder.adapter;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.norvirio.screenrecorder.R;

final class MoreButtonClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    /**
     * Holds the whole row view, not the button; the menu handler uses it to find the row's adapter
     * position.
     */
    final View view;

    MoreButtonClickListener(VideoListAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        PopupMenu popup = new PopupMenu(this.adapter.context, v);

        popup.inflate(R.menu.menu_more);
        popup.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));
        // The popup is shown through MenuPopupHelper instead of popup.show() so that
        // setForceShowIcon can make the menu icons appear.
        MenuPopupHelper menuHelper = new MenuPopupHelper(this.adapter.context, (MenuBuilder) popup.getMenu(), v);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }
}
