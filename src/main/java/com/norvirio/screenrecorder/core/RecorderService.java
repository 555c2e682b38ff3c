/*
 * Foreground service that runs one screen recording from a start intent to a stop intent. The
 * static helpers send start or stop actions to it. onCreate posts the notification and listens for
 * screen on and off. When the notification setting is on, it also starts a once-per-second
 * notification timer and the optional shake stop. A start action picks the video size from the
 * orientation and quality settings, names the output file, starts a ScreenRecorder and then the
 * enabled overlays. A stop action tears the overlays down, stops the recorder, opens StopActivity
 * with the file path and ends the service; the recording flag blocks a second start and an idle
 * stop.
 */
package com.norvirio.screenrecorder.core;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ui.StopActivity;
import com.norvirio.screenrecorder.ui.minimalinterface.ShowFloatTool;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

import java.io.File;
import java.util.Date;
import java.util.Timer;

public class RecorderService extends Service {
    private final static String TAG = "RecorderService";

    private Timer timer;
    private File outputFile;
    private boolean recording = false;
    /**
     * Seconds since the service was created. NotificationUpdateTask increments it on the timer
     * thread and shows it in the notification.
     */
    int elapsedSeconds = 0;
    /**
     * context and settings are package-private so the listener, task and receiver classes in this
     * package can read them.
     */
    Context context;
    RecordingSettings settings;
    private ScreenRecorder recorder;
    private ScreenStateReceiver screenReceiver;

    public static void startRecording(Context context) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.setAction("com.norvirio.screenrecorder.intent.action.start_service");
        Log.e("Jordan", "ACTION_START start hello 4");
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * fromMainActivity is sent as the isMainActivity extra. On stop it decides whether the
     * floating tool is shown again.
     */
    public static void stopRecording(Context context, boolean fromMainActivity) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.setAction("com.norvirio.screenrecorder.intent.action.stop_service");
        intent.putExtra("isMainActivity", fromMainActivity);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RecorderBinder(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        context = this;
        settings = new RecordingSettings(this);
        // The service enters the foreground first because both helpers start it with
        // startForegroundService.
        startForeground(12345, HelperService.buildRecordingNotification(this, this.elapsedSeconds));
        // Register the screen on/off broadcast receiver
        this.screenReceiver = new ScreenStateReceiver(this);
        IntentFilter screenOnOffFilter = new IntentFilter();
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenOnOffFilter);
        // With the notification setting off, the helper service is started and onCreate returns
        // early. No timer and no shake trigger are set up in that case, even when stopOnShake is
        // on.
        if(!settings.recordingNotification) {
            HelperService.start(context);
            return;
        }
        timer = new Timer();
        // Runs every 1000 ms after a first delay of 1000 ms, so the counter tracks whole elapsed
        // seconds.
        timer.scheduleAtFixedRate(new NotificationUpdateTask(this), 1000, 1000);
        if(settings.stopOnShake) {
            StopTriggerManager.init(this, new RecorderStopCallback(this));
            StopTriggerManager.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);

        // timer stays null when onCreate returned early.
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int res = super.onStartCommand(intent, flags, startId);
        if (intent != null && "com.norvirio.screenrecorder.intent.action.restart_service".equals(intent.getAction())) {
            // a restart request needs no further action
        } else if (intent != null && "com.norvirio.screenrecorder.intent.action.start_service".equals(intent.getAction())) {
            Log.e("Jordan", "video size =" + settings.videoQuality);

            // A start that arrives while already recording changes nothing.
            if (recording) {
                return res;
            }
            recording = true;

            int width = ChangeLog.getScreenSize(this).x;
            int height = ChangeLog.getScreenSize(this).y;
            CharSequence[] widthStrings = getResources().getTextArray(R.array.video_width_array_value);
            CharSequence[] heightStrings = getResources().getTextArray(R.array.video_height_array_value);

            // Orientation 0 means "follow the current configuration": portrait becomes 1 and
            // anything else becomes 2. The result is stored back into settings.videoOrientation.
            if (settings.videoOrientation == 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    settings.videoOrientation = 1;
                } else {
                    settings.videoOrientation = 2;
                }
            }

            if (settings.videoOrientation == 1) {
                // Portrait: an auto entry uses the screen size capped at 720 by 1280; otherwise
                // the arrays at index videoQuality give the numbers. Width and height are then
                // swapped if the width is larger. For example, a 1080x1920 screen on auto gives
                // 720x1280, and a 1920x1080 entry becomes 1080x1920.
                if (widthStrings[settings.videoQuality].toString().equals(getResources().getString(R.string.auto))) {
                    width = ChangeLog.getScreenSize(this).x;
                    height = ChangeLog.getScreenSize(this).y;

                    if (width > 720) {
                        width = 720;
                    }
                    if (height > 1280) {
                        height = 1280;
                    }
                } else {
                    width = Integer.valueOf(widthStrings[settings.videoQuality].toString());
                    height = Integer.valueOf(heightStrings[settings.videoQuality].toString());
                }

                if (width > height) {
                    int t = width;
                    width = height;
                    height = t;
                }

                // Quality index 0 is capped again after the swap, so whatever its array entry
                // holds, it never exceeds 720 by 1280.
                if (settings.videoQuality == 0) {
                    if (width > 720) {
                        width = 720;
                    }
                    if (height > 1280) {
                        height = 1280;
                    }
                }
            } else if (settings.videoOrientation == 2) {
                // Landscape mirrors the portrait case: the height array supplies the width and the
                // width array the height. The cap is 1280 by 720, and the swap makes the width the
                // larger side.
                if (heightStrings[settings.videoQuality].toString().equals(getResources().getString(R.string.auto))) {
                    width = ChangeLog.getScreenSize(this).x;
                    height = ChangeLog.getScreenSize(this).y;

                    if (width > 1280) {
                        width = 1280;
                    }
                    if (height > 720) {
                        height = 720;
                    }
                } else {
                    width = Integer.valueOf(heightStrings[settings.videoQuality].toString());
                    height = Integer.valueOf(widthStrings[settings.videoQuality].toString());
                }

                if (width < height) {
                    int t = width;
                    width = height;
                    height = t;
                }

                if (settings.videoQuality == 0) {
                    if (width > 1280) {
                        width = 1280;
                    }
                    if (height > 720) {
                        height = 720;
                    }
                }
            }
            // Shifting left by 10 multiplies by 1024, so bitrate equals videoBitrateMb × 512000. A
            // setting of 8 gives 4,096,000.
            int bitrate = (settings.videoBitrateMb << 10) * 500;
            int frameRate = settings.videoFrameRate;
            Log.d(TAG, "bitrate = " + bitrate + " frameRate = " + frameRate);
            boolean isRecordAudio = settings.recordSound;

            // Any exception here, including one from getOutputPath or the recorder's constructor
            // or start, leads to the cleanup below.
            try {
                String recordPath = settings.getOutputPath();

                // The file name is the start time in yyyy-MM-dd HH-mm-ss form plus .mp4, placed in
                // the directory that getOutputPath creates if it is missing.
                outputFile = new File(recordPath, DateFormat.format("yyyy-MM-dd HH-mm-ss", new Date().getTime()) + ".mp4");
                Log.d(TAG, "saved to file path =" + outputFile.getAbsolutePath());
                recorder = new ScreenRecorder(width, height, bitrate, frameRate, 1, AppUtils.getMediaProjection(), outputFile.getAbsolutePath(), isRecordAudio);
                recorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing records: the service ends without the overlays or the started broadcast.
                recording = false;
                StopTriggerManager.stop();
                stopForeground(true);
                stopSelf();
                return res;
            }

            // Overlays start only after the recorder has started, and each one only when its
            // setting is on.
            if (settings.recordingFace) {
                CameraPreviewService.start(this, settings.faceDragWhenRecording);
            }

            if (settings.bannerText) {
                BannerTextService.start(this, settings.bannerTextDraggable);
            }

            if (settings.stopTouchClock) {
                ClockAreaTouchStop.start(this);
            }
            try {
                // show_touches is a system setting, and writing it can throw when the app lacks
                // permission to change settings. That exception is only printed, so recording
                // continues.
                if (settings.touchPoint) {
                    Settings.System.putInt(getContentResolver(), "show_touches", 1);
                } else {
                    Settings.System.putInt(getContentResolver(), "show_touches", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A local broadcast tells in-app listeners that the recording started.
            Intent outIntent = new Intent("com.norvirio.screenrecorder.intent.service_start_by_user");
            LocalBroadcastManager.getInstance(context).sendBroadcast(outIntent);
        } else if (intent != null && "com.norvirio.screenrecorder.intent.action.stop_service".equals(intent.getAction())) {

            // A stop with no running recording ends the service before touching the overlays or
            // the output file.
            if (recording) {
                recording = false;
            } else {
                StopTriggerManager.stop();
                stopForeground(true);
                stopSelf();
                return res;
            }

            // Each overlay service is stopped whether or not it was started.
            CameraPreviewService.stop(this);
            BannerTextService.stop(this);
            ClockAreaTouchStop.stop(this);
            StopTriggerManager.stop();

            try {
                // show_touches is reset to 0 only when touchPoint is on, which is when the start
                // branch set it to 1.
                if (settings.touchPoint) {
                    Settings.System.putInt(getContentResolver(), "show_touches", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isFromMainActivity = intent.getBooleanExtra("isMainActivity", false);
            // The floating tool comes back only for stops that did not come from the main
            // activity.
            if(settings.minimalInterface && !isFromMainActivity) ShowFloatTool.startFloatTool(this);
            if (recorder != null) {
                // Stopping goes through a static request on ScreenRecorder rather than the
                // instance. The reference is dropped afterwards.
                ScreenRecorder.requestStop();
                recorder = null;
            }

            // outputFile was set by the start branch of this service instance, because recording
            // was true.
            Intent stopIntent = new Intent(this, StopActivity.class);
            stopIntent.putExtra("filepath", outputFile.getAbsolutePath());
            stopIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(stopIntent);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1000, HelperService.buildDeleteNotification(this, outputFile.getAbsolutePath()));
            stopForeground(true);
            stopSelf();

            Intent outIntent = new Intent("com.norvirio.screenrecorder.intent.service_stopper_by_user");
            LocalBroadcastManager.getInstance(context).sendBroadcast(outIntent);
        }
        return res;
    }

}
