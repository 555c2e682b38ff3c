/*
 * Drives the camera preview and banner text overlay services under Robolectric and checks what
 * they add to the window manager and where they put it. It covers size, transparency, placement
 * from saved preferences, restart with new settings, rotation and dragging. Services are started
 * through their static start methods, which only queue an intent. The helpers pick that intent up
 * and run create and a first start command on a built service. Saved places live in the default
 * preferences file under a prefix plus "_customize_position_x" and "_customize_position_y". The
 * expected numbers assume Robolectric's default 320 by 470 pixel portrait screen.
 */
package com.norvirio.screenrecorder.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.norvirio.screenrecorder.ui.RequestCameraPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file the services read their settings from and write dragged places
     * to.
     */
    private final SharedPreferences prefs =
            app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0);

    /**
     * An overlay counts as shown only while it is in the shadow window manager's list of added
     * views.
     */
    private boolean shown(View view) {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().contains(view);
    }

    /**
     * Presses at (100, 100), moves by dx and dy, and lifts at the moved point, with event times 0,
     * 1 and 2. The services are expected to move the overlay by the finger's offset.
     */
    private static void drag(View view, int dx, int dy) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private void assertSavedPlace(String prefix, int x, int y) {
        // The -9 default makes a missing key fail the check instead of passing as 0.
        assertEquals(x, prefs.getInt(prefix + "_customize_position_x", -9));
        assertEquals(y, prefs.getInt(prefix + "_customize_position_y", -9));
    }

    private static void assertPlace(WindowManager.LayoutParams params, int x, int y) {
        assertEquals(x, params.x);
        assertEquals(y, params.y);
    }

    private CameraPreviewService startPreview() {
        CameraPreviewService.start(app, true);
        // The intent queued by start is delivered to a freshly built service through create and
        // startCommand, as the system would do.
        return Robolectric.buildService(CameraPreviewService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    private BannerTextService startBanner() {
        BannerTextService.start(app, true);
        return Robolectric.buildService(BannerTextService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
    }

    @Test
    public void notificationCameraActionSwitchesSizedPreviewOnAndOff() {
        // With size "2" the preview is expected to be 320 / 2 = 160 wide and 160 * 4 / 3 = 213
        // (truncated) high. Transparency "40" becomes alpha 0.4, and the saved place (10, 20) is
        // used as given.
        prefs.edit().putString("pref_key_recording_face_size", "2")
                .putString("pref_key_recording_face_transparency", "40")
                .putInt("pref_key_recording_face_customize_position_x", 10)
                .putInt("pref_key_recording_face_customize_position_y", 20).commit();
        // With camera permission already granted, the permission activity reached from the
        // notification finishes at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Notification notification = HelperService.buildRecordingNotification(app, 0);
        Intent action = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // Notification action 0 is the camera switch; its saved intent opens
        // RequestCameraPermissionActivity.
        assertTrue(Robolectric.buildActivity(RequestCameraPermissionActivity.class, action).create().get().isFinishing());

        Intent toggle = shadowOf(app).getNextStartedService();
        ServiceController<CameraPreviewService> controller =
                Robolectric.buildService(CameraPreviewService.class, toggle).create().startCommand(0, 1);
        // Running the toggle intent queues a further start of the service. The preview appears
        // only after that second intent is delivered to the same instance.
        CameraPreviewService service = controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2).get();
        assertTrue(shown(service.frameLayout));
        assertEquals(160, service.layoutParams.width);
        assertEquals(213, service.layoutParams.height);
        assertPlace(service.layoutParams, 10, 20);
        assertEquals(0.4f, service.frameLayout.getAlpha(), 0.001f);

        // Delivering the toggle again while the preview is up makes the service be stopped, which
        // shows up as a stopped CameraPreviewService intent.
        controller.withIntent(toggle).startCommand(0, 3);
        assertEquals(CameraPreviewService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void cameraDenialSwitchesFaceOff() {
        prefs.edit().putBoolean("pref_key_recording_face", true).commit();
        // Without camera permission the activity asks for it with request code 600.
        RequestCameraPermissionActivity activity = Robolectric.buildActivity(RequestCameraPermissionActivity.class).setup().get();
        assertEquals(600, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A result of -1 is a denial. It must turn the face setting off, show the denied toast,
        // finish the activity and start no service.
        activity.onRequestPermissionsResult(600, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
        assertFalse(prefs.getBoolean("pref_key_recording_face", true));
        assertEquals(app.getString(com.norvirio.screenrecorder.R.string.app_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void restartAppliesSizeAndGoesBottomRightWithoutSavedPlace() {
        CameraPreviewService service = startPreview();
        prefs.edit().putString("pref_key_recording_face_size", "4").commit();
        // restart only queues an intent; here it is delivered to the running instance so it
        // rereads size "4": 320 / 4 = 80 wide and 106 high. With no saved place it goes to the
        // bottom-right corner, x = 320 - 80 = 240 and y = 470 - 106 = 364.
        CameraPreviewService.restart(app);
        Intent restart = shadowOf(app).getNextStartedService();
        service.onStartCommand(restart, 0, 2);
        assertEquals(80, service.layoutParams.width);
        assertEquals(106, service.layoutParams.height);
        assertPlace(service.layoutParams, 320 - 80, 470 - 106);

        prefs.edit().putInt("pref_key_recording_face_customize_position_x", 5)
                .putInt("pref_key_recording_face_customize_position_y", 6).commit();
        // The same restart intent, once a saved place exists, puts the preview at that place
        // instead of the corner.
        service.onStartCommand(restart, 0, 3);
        assertPlace(service.layoutParams, 5, 6);
    }

    @Test
    public void rotationRescalesPlaceAndTurnsPreviewFromOpenedCamera() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 270;
        // A back camera with sensor orientation 270 is registered as camera 0 so the service has
        // one to open.
        ShadowCamera.addCameraInfo(0, back);
        prefs.edit().putInt("pref_key_recording_face_customize_position_x", 10)
                .putInt("pref_key_recording_face_customize_position_y", 20).commit();
        CameraPreviewService service = startPreview();
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        // The service is handed the new 470 by 320 landscape configuration directly. The far
        // corner (127, 107) is rescaled to 127 * 470 / 320 = 186 and 107 * 320 / 470 = 72.
        service.onConfigurationChanged(app.getResources().getConfiguration());
        // The landscape preview is 470 / 4 = 117 by 87; its far corner is scaled by 470/320 and 320/470.
        assertPlace(service.layoutParams, (10 + 117) * 470 / 320, (20 + 87) * 320 / 470);

        ((OrientationEventListener) RecorderServiceTest.field(service, "orientationListener")).onOrientationChanged(90);
        // At device orientation 90 the preview turns to 270 - 90 = 180, the opened camera's
        // orientation minus the device's.
        assertEquals(270 - 90, shadowOf(service.camera).getDisplayOrientation());
    }

    @Test
    public void bannerShowsTextSizeColourAtSavedPlaceAndDragSavesIt() {
        prefs.edit().putString("pref_key_banner_text_edit_text", "Hello")
                .putString("pref_key_banner_text_size", "24")
                .putInt("pref_key_banner_text_color2", 0xff00ff00)
                .putInt("pref_key_banner_text_customize_position_x", 30)
                .putInt("pref_key_banner_text_customize_position_y", 40).commit();
        // The text, size and colour from preferences are applied as given, and the saved place
        // (30, 40) is used.
        BannerTextService service = startBanner();
        assertTrue(shown(service.textView));
        assertEquals("Hello", service.textView.getText().toString());
        assertEquals(24f, service.textView.getTextSize(), 0.01f);
        assertEquals(0xff00ff00, service.textView.getCurrentTextColor());
        assertPlace(service.layoutParams, 30, 40);

        // Dragging by (10, 25) moves the banner from (30, 40) to (40, 65), and the new place is
        // saved right away.
        drag(service.textView, 10, 25);
        assertPlace(service.layoutParams, 40, 65);
        assertSavedPlace("pref_key_banner_text", 40, 65);
    }

    @Test
    public void dragsClampToScreenPlus150AndSavePlace() {
        CameraPreviewService preview = startPreview();
        // The layout call gives the view a 100 by 200 size, which the drag clamp uses.
        preview.frameLayout.layout(0, 0, 100, 200);
        // A huge right-and-up drag clamps x to 320 - 100 + 150 = 370 and y to 0. An overlay may
        // hang up to 150 px past the right or bottom edge but never go below 0.
        drag(preview.frameLayout, 1000, -1000);
        assertPlace(preview.layoutParams, 320 - 100 + 150, 0);
        assertSavedPlace("pref_key_recording_face", 370, 0);
        drag(preview.frameLayout, -1000, 1000);
        // The opposite drag clamps x to 0 and y to 470 - 200 + 150 = 420.
        assertPlace(preview.layoutParams, 0, 470 - 200 + 150);
        assertSavedPlace("pref_key_recording_face", 0, 420);

        BannerTextService banner = startBanner();
        banner.textView.layout(0, 0, 100, 50);
        drag(banner.textView, 1000, -1000);
        assertPlace(banner.layoutParams, 370, 0);
        assertSavedPlace("pref_key_banner_text", 370, 0);
        // Setting x directly makes the drag start from 20; the -50 move clamps to 0, and y clamps
        // to 470 - 50 + 150 = 570 for the 50 px high banner.
        banner.layoutParams.x = 20;
        drag(banner.textView, -50, 1000);
        assertPlace(banner.layoutParams, 0, 570);
        assertSavedPlace("pref_key_banner_text", 0, 570);
    }
}
