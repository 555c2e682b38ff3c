/*
 * Starts a screen recording from the floating toolbar. onCreate loads RecordingSettings and, when
 * sound recording is on without the microphone permission, asks for it first; the permission
 * callback stores the answer in the record-sound preference and continues. startCapture copies the
 * recording delay into the countdown fields and asks the system for screen-capture consent,
 * optionally stopping the toolbar service. onActivityResult stores the resulting MediaProjection
 * in AppUtils, then either starts recording at once for a zero delay or posts StartCountdownTask,
 * and finishes the activity in both cases.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecorderService;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.AppUtils;

public class StartRecorderActivity extends AppCompatActivity
{
    Context context;
    private MediaProjectionManager projectionManager;
    /**
     * Package-visible so StartCountdownTask logs under the same tag.
     */
    static final String logTag = "StartRecorderActivity";

    /**
     * Must run after settings is loaded in onCreate; the countdown is armed before the consent
     * screen so that onActivityResult can read it.
     */
    private void startCapture()
    {
        projectionManager = (MediaProjectionManager) getSystemService( MEDIA_PROJECTION_SERVICE );

        // countdown
        countdownStart = settings.recordingDelay;
        countdown = countdownStart;

        // Request code 108 is matched in onActivityResult.
        startActivityForResult( projectionManager.createScreenCaptureIntent(), 108 );

        // When this setting is on, the toolbar service is stopped right away, while the consent
        // screen is showing.
        if( settings.minimalInterfaceExitWhenRecording )
        {
            ShowFloatTool.stopFloatTool( context );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if( requestCode == 108 )
        {
            // On cancel the activity finishes but the method carries on; getMediaProjection
            // returns null for a result that is not OK, so the null check below returns before
            // anything starts.
            if( resultCode == RESULT_CANCELED )
            {
                finish();
            }
        }
        AppUtils.setMediaProjection( projectionManager.getMediaProjection( resultCode , data ) );

        if ( AppUtils.getMediaProjection() == null )
        {
            Log.e( "Rowan", "media projection is null" );
            return;
        }

        // A delay of 0 starts recording at once; any other delay hands off to StartCountdownTask
        // with no initial wait, so the first tick toast appears immediately.
        if( countdown == 0 )
        {
            RecorderService.startRecording( context );
            Log.d(logTag, "starting 1 " );
        }
        else
        {
            Log.d(logTag, "starting" );
            handler.postDelayed( countdownTask, 0 );
        }

        // The posted countdown keeps running on the main looper after the activity finishes, since
        // nothing removes it here.
        finish();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        context = this;
        settings = new RecordingSettings( context );

        // The microphone permission is checked only when sound recording is enabled; otherwise
        // capture starts directly.
        if( settings.recordSound )
        {
            boolean requesting = false;
            if( ActivityCompat.checkSelfPermission( context, Manifest.permission.RECORD_AUDIO ) != PackageManager.PERMISSION_GRANTED )
            {
                // we don't have the RECORD_AUDIO permission; request it
                ActivityCompat.requestPermissions( this, new String[]{ Manifest.permission.RECORD_AUDIO }, 600 );
                requesting = true;
            }

            // are we requesting permission, exit
            if( requesting )
                return;
        }

        // start the capture
        startCapture();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Stores the outcome of the microphone permission request and starts the capture.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );

            // Code 600 matches the request in onCreate; an empty result, as when the request is
            // interrupted, counts as denied. In both cases the record-sound preference is set to
            // the answer and capture then starts.
            switch(requestCode) {
                case 600: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        new AppPreferences(this).put(R.string.pref_key_record_sound, true).apply();
                    } else {
                        // permission denied
                        // this means that the 'record mic' permission was not granted,
                        // we have to modify the settings to indicate this
                        new AppPreferences(this).put(R.string.pref_key_record_sound, false).apply();
                    }
                    // we can finally start recording
                    startCapture();
                }
                break;
            }


    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    // ===== Recording settings

    private RecordingSettings settings;

    // ===== countdown

    final Handler handler = new Handler();
    /**
     * Shared with StartCountdownTask: countdown is the number of seconds left, and countdownStart
     * is the value it resets to after recording starts.
     */
    int countdown = 0;
    int countdownStart = 0;
    /**
     * The tick toast currently on screen, cancelled before the next one is shown.
     */
    Toast toast;


    /**
     * Created with this activity, so the task reads and writes the countdown fields above.
     */
    Runnable countdownTask = new StartCountdownTask( this );
}
