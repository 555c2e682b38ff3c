/*
 * Builds the notifications the recorder's services show, and also runs as a service that is in the
 * foreground only briefly. Four builders open MainActivity on tap and, from Android O, create
 * channel "100" with minimum importance and no sound before returning; buildDeleteNotification
 * only sets that channel id. buildRecordingNotification adds a chronometer and two actions, one
 * that toggles the face camera overlay and one that sends the stop action to RecorderService.
 * onStartCommand posts a foreground notification, then at once removes it and stops itself.
 */
package com.norvirio.screenrecorder.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ui.DeleteFileFromNotificationActivity;
import com.norvirio.screenrecorder.ui.MainActivity;
import com.norvirio.screenrecorder.ui.RequestCameraPermissionActivity;

public class HelperService extends Service {
    public static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, HelperService.class));
    }

    @SuppressLint({"InlinedApi"})
    public static Notification buildRecordingNotification(Context context, int startedSecondsAgo) {
        PendingIntent mainActivityIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        Intent cameraIntent;
        // From Android M the toggle goes through RequestCameraPermissionActivity as an activity
        // PendingIntent; before M it sends the switch action straight to CameraPreviewService as a
        // service PendingIntent. The action string matches the one CameraPreviewService checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraIntent = new Intent(context, RequestCameraPermissionActivity.class);
        } else {
            cameraIntent = new Intent(context, CameraPreviewService.class);
        }
        cameraIntent.setAction("com.norvirio.screenrecorder.intent.action.notification_switch_service");
        cameraIntent.putExtra(CameraPreviewService.EXTRA_DRAGABLE, true);
        PendingIntent intentCamera;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A request code taken from the current time makes each PendingIntent distinct, so it
            // is not matched to an earlier one with an equal intent, since extras play no part in
            // that match.
            intentCamera = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), cameraIntent, 0);
        } else {
            intentCamera = PendingIntent.getService(context, (int) System.currentTimeMillis(), cameraIntent, 0);
        }
        // The stop_service action with isMainActivity false is what RecorderService receives when
        // Stop is tapped.
        Intent stopIntent = new Intent(context, RecorderService.class);
        stopIntent.setAction("com.norvirio.screenrecorder.intent.action.stop_service");
        stopIntent.putExtra("isMainActivity", false);
        PendingIntent stopIntentPending = PendingIntent.getService(context, (int) System.currentTimeMillis(), stopIntent, 0);
        String title = context.getString(R.string.application_name);
        String body = context.getString(R.string.notification_tit);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(mainActivityIntent);
        builder.setSmallIcon(R.drawable.ic_action_record);
        builder.setUsesChronometer(true);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(System.currentTimeMillis() - startedSecondsAgo * 1000);
        builder.addAction(R.drawable.overlay_facecam, "Recorder face", intentCamera);
        builder.addAction(R.drawable.ic_action_stop, "Stop", stopIntentPending);
        builder.setOngoing(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name and description, so
            // every builder can call this; the channel ends up with the title of whichever builder
            // ran last.
            NotificationChannel channel = new NotificationChannel("100", title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(body);
            channel.setSound(null, null);
            builder.setChannelId("100");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
        return builder.build();
    }

    @SuppressLint({"InlinedApi"})
    public static Notification buildRunningNotification(Context context) {
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        String title = context.getString(R.string.banner_text);
        String body = context.getString(R.string.running);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_settings_text);

        // Before Android O the priority, not channel importance, ranks the notification, so
        // minimum priority keeps it low.
        builder.setPriority(Notification.PRIORITY_MIN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("100", title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(body);
            channel.setSound(null, null);
            builder.setChannelId("100");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
        return builder.build();
    }

    @SuppressLint({"InlinedApi"})
    public static Notification buildFaceRecorderNotification(Context context) {
        // Shown by CameraPreviewService.onCreate as its foreground notification with id 101.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        String title = context.getString(R.string.face_recorder);
        String body = context.getString(R.string.running);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_action_image_camera_front);

        builder.setPriority(Notification.PRIORITY_MIN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("100", title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(body);
            channel.setSound(null, null);
            builder.setChannelId("100");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
        return builder.build();
    }

    @SuppressLint({"InlinedApi"})
    public static Notification buildClockStopNotification(Context context) {
        // Shown by ClockAreaTouchStop.onCreate as its foreground notification with id 100.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
        String title = context.getString(R.string.stop_on_touch_the_clock_area);
        String body = context.getString(R.string.running);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.ic_action_record);

        builder.setPriority(Notification.PRIORITY_MIN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("100", title, NotificationManager.IMPORTANCE_MIN);
            channel.setDescription(body);
            channel.setSound(null, null);
            builder.setChannelId("100");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }
        return builder.build();
    }

    @SuppressLint({"InlinedApi"})
    public static Notification buildDeleteNotification(Context context, String filePath) {
        // The file path travels as the recorder.FILE_PATH extra to
        // DeleteFileFromNotificationActivity and is also the visible text; the time-based request
        // code keeps each delete action's PendingIntent distinct.
        Intent deleteIntent = new Intent(context, DeleteFileFromNotificationActivity.class);
        deleteIntent.putExtra("recorder.FILE_PATH", filePath);
        PendingIntent deletePending = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), deleteIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.application_name));
        builder.setContentText(filePath);
        builder.setSmallIcon(R.drawable.ic_action_record);
        builder.addAction(R.drawable.ic_delete, context.getString(R.string.delete), deletePending);
        // Posted when a recording stops, so buildRecordingNotification has already made channel "100".
        builder.setChannelId("100");
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * start uses startForegroundService, so this enters the foreground once; stopForeground(true)
     * then removes the notification, and stopSelf ends the service within the same call.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent startApplicationIntent = new Intent(this, MainActivity.class);
        PendingIntent pending = PendingIntent.getActivity(this, 0, startApplicationIntent, 0);

        String title = getString(R.string.application_name);
        String body = getString(R.string.notification_tit);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.ic_action_record);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(pending);
        mBuilder.setOngoing(true);
        // Started only from RecorderService.onCreate, after buildRecordingNotification made channel "100".
        mBuilder.setChannelId("100");
        // Id 12345 differs from the ids 100 and 101 used by the other foreground services.
        startForeground(12345, mBuilder.build());

        stopForeground(true);
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
