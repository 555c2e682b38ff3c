/*
 * Listens for the service's local start and stop broadcasts and refreshes the floating toolbar's
 * record icon, so the button switches between the stop and camera images as recording state
 * changes.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class StopServiceReceiver extends BroadcastReceiver {
    private ShowFloatTool tool;

    StopServiceReceiver(ShowFloatTool service)
    {
        this.tool = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Log.d( "Rowan" , "Nhan receive stop service" );
        tool.floatToolbar.updateRecordIcon();
    }
}
