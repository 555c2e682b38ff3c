/*
 * Runs the floating toolbar as a started service. startFloatTool starts it as a foreground
 * service; on Android O and later onCreate posts a minimum-priority notification on its own
 * channel and calls startForeground, and on every version it registers a local receiver whose two
 * actions refresh the toolbar's record icon. onStartCommand builds the toolbar once from the
 * application context and adds it to the window when it is detached, turning the minimal-interface
 * preference off if that fails. onDestroy unregisters the receiver and removes the toolbar and its
 * ad helper, while onLowMemory only removes the window, so the next start command adds it back.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ui.MainActivity;
import com.norvirio.screenrecorder.utils.AppPreferences;

public class ShowFloatTool extends Service
{
    /**
     * Package-visible so StopServiceReceiver can refresh its icon; null until the first
     * onStartCommand.
     */
    FloatToolbarView floatToolbar;

    private Context context;
    /**
     * Created along with the service; this same object is registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver receiver = new StopServiceReceiver( this );
    public static void stopFloatTool( Context context )
    {
        Intent intent = new Intent( context, ShowFloatTool.class );
        context.stopService( intent );
    }

    public static void startFloatTool( Context context )
    {
        Intent intent = new Intent( context, ShowFloatTool.class );
        Log.d( "Rowan" , "start ShowFloatTool" );
        // On O and later startForegroundService obliges the service to call startForeground soon
        // after starting, which onCreate does under the same version check.
        ContextCompat.startForegroundService( context, intent );
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Tapping the notification opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity( context, 0, new Intent( context, MainActivity.class ), 0 );

            String channelName = context.getString( R.string.application_name );
            String channelDescription = context.getString( R.string.minimal_interface );

            NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
            builder.setContentTitle( channelName );
            builder.setContentText( channelDescription );
            builder.setContentIntent( pendingIntent );
            builder.setSmallIcon( R.drawable.ic_minimise );
            builder.setPriority( NotificationCompat.PRIORITY_MIN );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // The channel id string and the foreground notification id are both 103 but are
                // separate values; the id given to startForeground must not be 0.
                String NOTIFICATION_CHANNEL_ID = "103";
                // Minimum importance and no sound keep the ongoing notification quiet.
                NotificationChannel channel = new NotificationChannel( NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_MIN );
                channel.setDescription( channelDescription );
                channel.setSound( null, null );

                builder.setChannelId( NOTIFICATION_CHANNEL_ID );

                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
                if( mNotificationManager != null )
                {
                    mNotificationManager.createNotificationChannel( channel );
                }
            }

            this.startForeground(  103  , builder.build() );
        }


        // register broadcast listener (receiver)
        IntentFilter filter = new IntentFilter();
        filter.addAction( "com.norvirio.screenrecorder.intent.service_start_by_user" );
        filter.addAction( "com.norvirio.screenrecorder.intent.service_stopper_by_user" );
        // Both the start and the stop action reach the same receiver, which only refreshes the
        // record icon.
        LocalBroadcastManager.getInstance( context ).registerReceiver(
                receiver,
                filter
        );

    }

    @Override
    public void onDestroy()
    {
        // unregister broadcast listener (receiver)
        LocalBroadcastManager.getInstance( context ).unregisterReceiver( receiver );


        super.onDestroy();
        // The toolbar may never have been built if no start command arrived.
        if( floatToolbar != null )
        {
            floatToolbar.removeFromWindow();
            floatToolbar.releaseInterstitial();
        }
    }

    @Override
    public void onLowMemory()
    {
        // Only the window is removed; the toolbar object and its ad helper are kept, and the next
        // onStartCommand adds it back.
        if( floatToolbar != null )
            floatToolbar.removeFromWindow();
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Repeated start commands reuse one toolbar; building it from the application context
        // means the overlay holds no activity.
        if( floatToolbar == null )
            floatToolbar = new FloatToolbarView( getApplicationContext() );

        if( !floatToolbar.isAttached() )
        {
            try
            {
                // If adding the overlay throws, the user gets a toast with the
                // draw-over-other-apps permission message and the minimal-interface preference is
                // switched off.
                floatToolbar.addToWindow();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
                Toast.makeText( this, R.string.draw_over_other_apps_permission_was_not_grant, Toast.LENGTH_LONG ).show();
                AppPreferences prefs = new AppPreferences( this );
                prefs.put( R.string.pref_key_minimal_interface, false ).apply();
            }
        }
        // Not sticky: if the system kills the service, it is not recreated until startFloatTool
        // runs again.
        return START_NOT_STICKY;
    }
}
