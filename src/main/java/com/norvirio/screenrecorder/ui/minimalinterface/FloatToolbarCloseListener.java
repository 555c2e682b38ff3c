/*
 * Handles the toolbar's close button: unless the press was a drag or long press, it takes the
 * toolbar off the screen and stops the ShowFloatTool service that hosts it.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.view.View;

final class FloatToolbarCloseListener implements View.OnClickListener
{
    private FloatToolbarView floatToolbar;

    FloatToolbarCloseListener(FloatToolbarView toolbarView)
    {
        this.floatToolbar = toolbarView;
    }

    @Override
    public final void onClick(View view)
    {
        if(!this.floatToolbar.clickable)
        {
            return;
        }

        this.floatToolbar.removeFromWindow();

        // The service's onDestroy calls removeFromWindow again, which then returns false because
        // the view is already detached.
        ShowFloatTool.stopFloatTool( this.floatToolbar.context );

    }
}
