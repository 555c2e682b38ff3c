/*
 * Draws a draggable floating toolbar as an overlay window with record, view-recordings, settings
 * and close buttons. The constructor picks a vertical or landscape layout and the start position
 * from RecordingSettings, builds the overlay layout params, wires each button to a listener
 * holding this view, and loads an interstitial ad helper. onInterceptTouchEvent sees touches
 * before the buttons: it moves the window with the finger, clamps it to the screen, saves its
 * position on release, and sets the clickable flag that the button listeners check before acting.
 * addToWindow and removeFromWindow use the attached flag so the window manager gets at most one
 * add per remove.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ads.InterstitialAdHelper;
import com.norvirio.screenrecorder.core.RecordingSettings;
import com.norvirio.screenrecorder.utils.AppPreferences;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

public class FloatToolbarView extends LinearLayout
{
    static private final String logTag = "a";

    // instance values
    private boolean attached = false;
    /**
     * Reused for every add and update, so its x and y are the position last given to the window
     * manager.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    Context context = null;
    private WindowManager windowManager = null;

    /**
     * Window position and raw finger position captured on touch-down; each move offsets the window
     * by the finger's travel since then.
     */
    private int downX;
    private int downY;
    private float touchRawX;
    private float touchRawY;
    private long pressTime;
    /**
     * Screen size in pixels used to clamp drags; refreshed on configuration changes.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Set true on every touch-down and cleared when that touch lasts over 200 ms; the button
     * listeners ignore clicks while it is false.
     */
    boolean clickable = false;

    // interstitial ad
    InterstitialAdHelper interstitialAds;


    private ImageView recorderButton;
    private ImageView viewRecorderButton;
    private ImageView settingsButton;
    private ImageView closeButton;

    private AppPreferences prefs;
    private RecordingSettings settings;

    // constructor
    public FloatToolbarView(Context context)
    {
        super( context );

        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        settings = new RecordingSettings( context );

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Both layouts must contain the four image ids looked up below.
        inflater.inflate( settings.minimalInterfaceVertical ? R.layout.view_float_toolbar : R.layout.view_float_toolbar_land, this );

        // find all the views
        recorderButton = findViewById( R.id.img_recorder );
        viewRecorderButton = findViewById( R.id.img_view_recorder );
        settingsButton = findViewById( R.id.img_settings );
        closeButton = findViewById( R.id.img_close );

        windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );

        // preferences
        prefs = new AppPreferences( context );

        // layout params
        layoutParams.type = ChangeLog.getOverlayWindowType();

        // Top-left gravity makes x and y pixel offsets from the screen's top-left corner, which is
        // what the drag clamping assumes.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = settings.minimalInterfaceX;
        layoutParams.y = settings.minimalInterfaceY;

        // the toolbar does not take input focus
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // The window sizes to the inflated layout, so its size is only known from getWidth and
        // getHeight after layout.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // A translucent pixel format lets the layout's transparent areas show what lies
        // underneath.
        layoutParams.format = PixelFormat.TRANSLUCENT;

        // adjust the buttons
        closeButton.setOnClickListener( new FloatToolbarCloseListener( this ) );
        viewRecorderButton.setOnClickListener( new ViewRecorderClickListener( this ) );
        settingsButton.setOnClickListener( new SettingsClickListener( this ) );
        recorderButton.setOnClickListener( new RecordToggleClickListener( this ) );

        // set up the rec button
        updateRecordIcon();

        // setup the interstitial,
        interstitialAds = new InterstitialAdHelper( context );
        // Loaded up front so an ad can be ready by the time a settings or view-recordings click
        // asks for one.
        interstitialAds.load();

    }


    /**
     * Returns true only when it actually removed the view; a second call does nothing, so both the
     * close button and the service's teardown can call it.
     */
    public final boolean removeFromWindow()
    {
        if( attached )
        {
            windowManager.removeView( this );
            attached = false;
            return true;
        }
        return false;
    }

    public final boolean addToWindow()
    {
        if( !attached )
        {
            // Adding a view that is already attached would make the window manager throw, so the
            // flag guards this call; if addView throws, attached stays false and the exception
            // reaches the caller.
            windowManager.addView( this, layoutParams );
            attached = true;

            // animate fade-in and expand
            AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator( getContext(), R.animator.floating_layout_shown_animator );
            animator.setTarget( this );
            animator.start();
            return true;
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged( newConfig );

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // The window is WRAP_CONTENT, so the laid-out size is read from the view.
        int newX = (int) ((layoutParams.x + getWidth()) * ((float) screenWidth / screenHeight));
        int newY = (int) ((layoutParams.y + getHeight()) * ((float) screenHeight / screenWidth));

        layoutParams.x = newX;
        layoutParams.y = newY;

        // Pushes the recomputed position to the window manager; the position in preferences
        // changes only on the next touch release.
        windowManager.updateViewLayout( this, layoutParams );

    }

    public final boolean isAttached()
    {
        return attached;
    }

    /**
     * AppUtils.isRecording picks the icon: a stop icon while recording, a camera icon otherwise.
     * Called at construction and by StopServiceReceiver on each broadcast.
     */
    public final void updateRecordIcon()
    {
        boolean stopRecordingIcon = AppUtils.isRecording( context );
        if( stopRecordingIcon )
        {
            recorderButton.setImageResource( R.drawable.ic_stop_red_24dp );
            Log.d( "Rowan", "tao di set stop icon" );
        }
        else
            recorderButton.setImageResource( R.drawable.ic_videocam_red_24dp );
        recorderButton.invalidate();
    }

    /**
     * Releases the ad helper once and nulls the field; the settings and view-recordings listeners
     * check for null before showing an ad.
     */
    public final void releaseInterstitial()
    {
        // release ads
        if( interstitialAds != null )
        {
            interstitialAds.release();
            interstitialAds = null;
        }
    }

    /**
     * Always returns false, so touches are only observed here and still reach the buttons, and
     * clickable is updated before a button's click runs. After touch-down, a ViewGroup passes
     * events through this method only while a child has taken the touch, so a drag must start on
     * one of the buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        Log.d( logTag, "onInterceptTouchEvent = " + event.getY() );

        switch( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:

                // The press animator plays on every touch-down; the matching release animator
                // plays on ACTION_UP.
                AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator( getContext(), R.animator.floating_layout_down_click_animator );
                animator.setTarget( this );
                animator.start();

                clickable = true;

                // The press time and the window and finger positions at this moment are the
                // baseline for both the 200 ms click test and the drag offsets.
                pressTime = event.getEventTime();
                downX = layoutParams.x;
                downY = layoutParams.y;
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                Log.d( logTag, "down x = " + downX + "  y =" + downY );
                break;

            case MotionEvent.ACTION_UP:

                animator = (AnimatorSet) AnimatorInflater.loadAnimator( getContext(), R.animator.floating_layout_up_click_animator );
                animator.setTarget( this );
                animator.start();

                long diff = event.getEventTime() - pressTime;

                // A touch held more than 200 ms counts as a drag or long press. Released 250 ms
                // after touch-down, diff is 250 and the button's click is ignored; released at 150
                // ms, clickable stays true.
                if( diff > 200 )
                {
                    Log.d( logTag, "isCanClickable = " + clickable );
                    clickable = false;
                }

                int posX = layoutParams.x;
                int posY = layoutParams.y;

                // save the new position
                prefs.put( R.string.pref_key_minimal_interface_x, posX );
                prefs.put( R.string.pref_key_minimal_interface_y, posY );
                prefs.save();

                break;

            case MotionEvent.ACTION_MOVE:

                // The window follows the finger's raw travel from touch-down: window down at x 100
                // with the finger at 300, finger now at 350, gives 150. It is then clamped so the
                // toolbar stays fully on screen; the lower bound of 0 is applied last, so it wins
                // when the toolbar is wider than the screen.
                int currentX = downX + (int)( event.getRawX() - touchRawX );
                if( currentX > screenWidth - getWidth() )
                    currentX = screenWidth - getWidth();
                if( currentX < 0 )
                    currentX = 0;

                // Same offset and clamping vertically, against the screen height and the toolbar's
                // laid-out height.
                int currentY = downY + (int)( event.getRawY() - touchRawY );

                if( currentY > screenHeight - getHeight() )
                    currentY = screenHeight - getHeight();
                if( currentY < 0 )
                    currentY = 0;

                layoutParams.x = currentX;
                layoutParams.y = currentY;

                windowManager.updateViewLayout( this, layoutParams );

                break;

        }
        return false;
    }

}
