/*
 * Handles the toolbar's record button as a toggle: while AppUtils reports a recording it stops it
 * through RecorderService; otherwise it opens StartRecorderActivity, which asks for screen-capture
 * consent and starts one.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.content.Intent;
import android.view.View;

import com.norvirio.screenrecorder.core.RecorderService;
import com.norvirio.screenrecorder.utils.AppUtils;

final class RecordToggleClickListener implements View.OnClickListener
{
    private FloatToolbarView floatToolbar;

    RecordToggleClickListener(FloatToolbarView toolbarView)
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

        if (AppUtils.isRecording(this.floatToolbar.context)) {
            RecorderService.stopRecording(this.floatToolbar.context, false);
        } else {
            Intent intent = new Intent(this.floatToolbar.context, StartRecorderActivity.class);
            // NEW_TASK is required because the toolbar's context is not an activity; ShowFloatTool
            // builds the toolbar from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.floatToolbar.context.startActivity(intent);
        }
    }
}
