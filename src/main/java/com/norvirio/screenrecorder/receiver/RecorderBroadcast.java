/*
 * Handles the delete action broadcast. It reads a file path from the "delete" extra, cancels
 * notification 1000, deletes the file if it exists, and reports the outcome in a toast.
 */
package com.norvirio.screenrecorder.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class RecorderBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("RecorderDebug", "onReceive size =");
		if(intent.getAction().equals("com.norvirio.screenrecorder.delete")){
				
				String path = intent.getStringExtra("delete");
				File file = new File(path);
				 NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			        // The notification is cancelled before the file check, so it is dismissed even
			        // when the file is missing.
			        notificationManager.cancel(1000);
				if(file.exists()){
					// If the delete fails, no toast is shown.
					if (file.delete())
						Toast.makeText(context, "File " + file.getAbsolutePath() + " is deleted", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "File not exist", Toast.LENGTH_LONG).show();
				}
		}
	}

}
