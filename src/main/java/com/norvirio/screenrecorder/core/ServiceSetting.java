/*
 * Service that keeps the stop triggers running and stops a recording when one fires. On Android O
 * and above, onCreate creates a minimal-importance channel and runs in the foreground with id 104.
 * It then registers a screen on/off receiver and starts StopTriggerManager with itself as the
 * listener. When a trigger fires, onStopped stops any running recording, stops the triggers and
 * ends the service. onDestroy unregisters the receiver and stops the triggers again.
 */
package com.norvirio.screenrecorder.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ui.MainActivity;
import com.norvirio.screenrecorder.utils.AppUtils;

public class ServiceSetting extends Service implements RecorderListener {

	private Context context;

	private ScreenOffReceiver screenReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, MainActivity.class), 0);
			String title = context.getString(R.string.application_name);
			String text = context.getString(R.string.stop_on_shake);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setContentIntent(pendingIntent);
			builder.setSmallIcon(R.drawable.ic_action_record);
			builder.setPriority(NotificationCompat.PRIORITY_MIN);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// The channel id string matches the foreground notification id 104 used below.
				String channelId = "104";
				NotificationChannel mChannel = new NotificationChannel(channelId, title,
						NotificationManager.IMPORTANCE_MIN);
				mChannel.setDescription(text);
				// A null sound keeps the channel silent.
				mChannel.setSound(null, null);
				builder.setChannelId(channelId);
				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(NOTIFICATION_SERVICE);
				if (notificationManager != null) {
					notificationManager.createNotificationChannel(mChannel);
				}
			}
			startForeground(104, builder.build());
		}

		this.screenReceiver = new ScreenOffReceiver(this);
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);
		// init registers this service as the listener before start, so a fired trigger lands in
		// onStopped.
		StopTriggerManager.init(this, this);
		StopTriggerManager.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		StopTriggerManager.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public final void onStopped() {
		// A stop is sent only when AppUtils reports that a recording is in progress.
		if (AppUtils.isRecording(this)) {
			RecorderService.stopRecording(this, false);
		}
		StopTriggerManager.stop();
		stopSelf();
	}
}
