/*
 * Shows the device camera's live preview in a floating window drawn over other apps, driven by
 * intents that onStartCommand sorts by action. A plain start sizes the window from the screen
 * width and the saved face size, opens the camera, builds a FrameLayout holding a TextureView and
 * adds it to the WindowManager. Once the TextureView's surface exists, onSurfaceTextureAvailable
 * points the camera preview at it. The restart action reapplies the saved settings to the window
 * already shown, and the switch action toggles the overlay by stopping or starting the service.
 * The window, its layout params and the camera are fields shared by every step, so the restart
 * path relies on a plain start having built them.
 */
package com.norvirio.screenrecorder.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nineoldandroids.view.animation.AnimatorProxy;
import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.utils.AppUtils;
import com.norvirio.screenrecorder.utils.ChangeLog;

public class CameraPreviewService extends Service implements TextureView.SurfaceTextureListener {
    private static String className = "com.norvirio.screenrecorder.core.CameraPreviewService";
    static String logTag = className;
    /**
     * Intent extra key that tells a plain start whether the overlay takes touches; it is built
     * from BannerTextService's class name, and both start here and the notification action in
     * HelperService use this constant, so sender and receiver agree.
     */
    public final static String EXTRA_DRAGABLE;

    static {
        EXTRA_DRAGABLE = BannerTextService.class.getName() + "is_dragable";
    }

    FrameLayout frameLayout;
    private TextureView textureView;
    Camera camera;
    Context context = null;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    RecordingSettings preferences;
    private boolean dragable;
    /**
     * Set once the frame is added to the WindowManager; the switch action reads it to choose
     * between stopping and starting, and a repeated start on the same instance skips a second
     * addView.
     */
    private boolean overlayAdded;
    private int previewWidth, previewHeight;
    /**
     * Facing last read from preferences for the open camera; restart compares it with the current
     * preference to decide whether to reopen.
     */
    private boolean frontCamera;
    /**
     * Screen size in pixels, read in onCreate and again on each configuration change; restart uses
     * it to put an unplaced preview in the bottom-right corner.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Enabled only while a preview surface exists, by onSurfaceTextureAvailable, and disabled in
     * onSurfaceTextureDestroyed.
     */
    private OrientationEventListener orientationListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.d(logTag, "onConfigurationChanged = ");
        // Resizing first means layoutParams already carries the new width and height when the
        // position below is computed from them.
        calculateSize();
        updateLayout();

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Scales the window's far edge by the new aspect ratio; for example after turning to 1920
        // x 1080, x = 100 and width = 360 give (100 + 360) * 1920 / 1080 = 817. y is scaled the
        // other way, by height over width.
        int x = (int) ((layoutParams.x + layoutParams.width) * ((float) screenWidth / screenHeight));
        int y = (int) ((layoutParams.y + layoutParams.height) * ((float) screenHeight / screenWidth));
        updatePosition(x, y);
        windowManager.updateViewLayout(frameLayout, layoutParams);

    }

    @Override
    public void onCreate() {
        Log.d(logTag, "onCreate()");
        context = this;

        // From Android O a service started with startForegroundService must call startForeground
        // soon after, and every static start helper here starts it that way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(101, HelperService.buildFaceRecorderNotification(context));
        }
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        orientationListener = new CameraOrientationListener(this, this);
    }

    @Override
    public void onDestroy() {
        // The camera is released before the window is removed; any exception in either step is
        // ignored, so destruction runs to the end.
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }

            if (windowManager != null && frameLayout != null) {
                windowManager.removeView(frameLayout);
                windowManager = null;
            }
        } catch (Exception e) {}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "onStartCommand()");
        // Every path returns START_NOT_STICKY, so the system does not recreate the service after
        // it is killed.
        if (intent == null) return START_NOT_STICKY;

        // Preferences are reloaded on each command so changes made since the last one are seen.
        this.preferences = new RecordingSettings(context);

        // Switch action: stops the service when the window is up, otherwise sends a draggable
        // plain start that comes back through this method.
        if ("com.norvirio.screenrecorder.intent.action.notification_switch_service".equals(intent.getAction())) {
            if (overlayAdded)
                stop(context);
            else start(context, true);
            return START_NOT_STICKY;
        }
        if ("com.norvirio.screenrecorder.intent.action.restart_service".equals(intent.getAction())) {
            try {
                // Reopens only when the saved facing differs from the one in use; openCamera(true)
                // releases the current camera before opening the other.
                if (frontCamera != preferences.faceFrontCamera) {
                    try {
                        openCamera(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                frontCamera = preferences.faceFrontCamera;
                applyAlpha();
                // The callback is called by hand because the texture already exists, so this
                // rebinds the camera, maybe a new one, to it and restarts the preview.
                onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());

                calculateSize();
                updateLayout();
                // Without a saved position the preview goes to the bottom-right corner
                boolean noSavedPosition = false;
                if (preferences.facePositionX < 0 || preferences.facePositionY < 0) {
                    noSavedPosition = true;
                    layoutParams.x = screenWidth - previewWidth;
                    layoutParams.y = screenHeight - previewHeight;
                    windowManager.updateViewLayout(frameLayout, layoutParams);
                }
                if (noSavedPosition) return START_NOT_STICKY;

                // A saved position becomes the window's top-left offset, measured from the
                // screen's top-left corner because gravity is LEFT | TOP.
                int x = preferences.facePositionX;
                int y = preferences.facePositionY;
                this.updatePosition(x, y);
                windowManager.updateViewLayout(frameLayout, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return START_NOT_STICKY;
        }

        // Size comes first because the layout params below are built from previewWidth and
        // previewHeight.
        calculateSize();

        this.dragable = intent.getBooleanExtra(EXTRA_DRAGABLE, false);
        // A draggable window receives touches so it can be moved; a fixed one is
        // FLAG_NOT_TOUCHABLE, so touches pass through to whatever is below.
        if (this.dragable) {
            layoutParams = new WindowManager.LayoutParams(previewWidth, previewHeight, ChangeLog.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
        } else {
            layoutParams = new WindowManager.LayoutParams(previewWidth, previewHeight, ChangeLog.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
        }
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        frontCamera = preferences.faceFrontCamera;
        frameLayout = new FrameLayout(this);
        Log.d(logTag, "mCameraPreviewPreferences.isFrontCamera = " + preferences.faceFrontCamera);
        Log.d(logTag, "mCameraPreviewPreferences.size = " + preferences.faceSize);

        // Opening the camera here lets onSurfaceTextureAvailable start the preview as soon as the
        // surface arrives; the offset that updatePosition writes into layoutParams is used by
        // addView below.
        try {
            openCamera(false);
            updatePosition(preferences.facePositionX, preferences.facePositionY);
            windowManager.updateViewLayout(frameLayout, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        frameLayout.setBackgroundResource(R.drawable.bg_app_items_main);
        frameLayout.setOnTouchListener(new CameraPreviewTouchListener(this));
        textureView = new TextureView(this);
        textureView.setSurfaceTextureListener(this);
        frameLayout.addView(textureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyAlpha();

        try {
            // addView throws without the draw-over-other-apps permission; the toast tells the user
            // and overlayAdded stays false.
            if (!overlayAdded) {
                windowManager.addView(frameLayout, layoutParams);
                overlayAdded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.draw_over_other_apps_permission_was_not_grant, Toast.LENGTH_LONG).show();
        }
        return START_NOT_STICKY;
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CameraPreviewService.class));
    }

    /**
     * The draggable flag travels as EXTRA_DRAGABLE and is read only by the plain-start path of
     * onStartCommand.
     */
    public static void start(Context context, boolean dragable) {
        Intent intent = new Intent(context, CameraPreviewService.class);
        intent.putExtra(EXTRA_DRAGABLE, dragable);
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Restart and switch send only an action, which onStartCommand checks before it reads the
     * draggable extra.
     */
    public static void restart(Context context) {
        Intent intent = new Intent(context, CameraPreviewService.class);
        intent.setAction("com.norvirio.screenrecorder.intent.action.restart_service");
        Log.d(logTag, "restart()");
        ContextCompat.startForegroundService(context, intent);
    }

    public static void switchPreview(Context context) {
        Intent intent = new Intent(context, CameraPreviewService.class);
        intent.setAction("com.norvirio.screenrecorder.intent.action.notification_switch_service");
        Log.d(logTag, "switch()");
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Passes CAMERA_FACING_FRONT to Camera.open only when at least two cameras exist and the
     * preference asks for it, otherwise CAMERA_FACING_BACK. isClose must be true only when a
     * camera is already open, since that camera is released first.
     */
    private void openCamera(boolean isClose) {
        if (isClose) {
            camera.release();
        }
        camera = Camera.open((Camera.getNumberOfCameras() >= 2 && preferences.faceFrontCamera) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        Log.d(logTag, "surfaceCreated()");
        if (orientationListener != null) {
            orientationListener.enable();
        }
        try {
            windowManager.updateViewLayout(frameLayout, layoutParams);
            // At rotation 90 or 270 the preview is turned 180 degrees, otherwise 90.
            if (AppUtils.getDefaultDisplay(this).getOrientation() == Surface.ROTATION_90 || AppUtils.getDefaultDisplay(this).getOrientation() == Surface.ROTATION_270) {
                camera.setDisplayOrientation(180);
            } else {
                camera.setDisplayOrientation(90);
            }
            // The texture is set before startPreview; any failure in this block is only logged.
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(logTag, "onSurfaceTextureSizeChanged()");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * faceSize divides the screen width, so it must be nonzero on the second path. For example,
     * with x = 1080 and faceSize = 3, the size is 360 x 480. On the 90/270 path, with x = 1920 and
     * faceSize = 3, it is 480 x 360.
     */
    private void calculateSize() {
        if (AppUtils.getDefaultDisplay(this).getOrientation() == Surface.ROTATION_90 || AppUtils.getDefaultDisplay(this).getOrientation() == Surface.ROTATION_270) {
            previewWidth = ChangeLog.getScreenSize(this).x / (preferences.faceSize + 1);
            previewHeight = (previewWidth * 3) / 4;
            return;
        }
        previewWidth = ChangeLog.getScreenSize(this).x / preferences.faceSize;
        // previewWidth << 2 is previewWidth * 4, so the portrait window is 3 wide by 4 high, with
        // integer division dropping any remainder.
        previewHeight = (previewWidth << 2) / 3;
    }

    /**
     * Pushes the computed size to a window that must already be added; the restart and
     * configuration paths call it right after calculateSize.
     */
    private void updateLayout() {
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        windowManager.updateViewLayout(frameLayout, layoutParams);
    }

    private void applyAlpha() {
        // faceTransparency is a percentage, so 75 becomes alpha 0.75.
        float alphaPreview = preferences.faceTransparency / 100f;
        Log.d(logTag, "alphaPreview = " + alphaPreview);
        // NineOldAndroids' AnimatorProxy stands in for View.setAlpha on platforms where
        // NEEDS_PROXY is set, which lack that method.
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(frameLayout).setAlpha(alphaPreview);
        } else {
            frameLayout.setAlpha(alphaPreview);
        }
    }

    /**
     * Only stores the offset; callers follow with updateViewLayout, or addView uses it, for the
     * window to move.
     */
    private void updatePosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        Log.d(logTag, "position x= " + x + "  y = " + y);
    }
}
