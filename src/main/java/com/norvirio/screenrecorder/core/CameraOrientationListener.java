/*
 * Keeps the camera preview upright as the device turns. On each orientation event it reads the
 * mounting angle of the camera the service uses and converts the display rotation to degrees. It
 * combines the two into the angle set on the service's camera. Any exception is printed and that
 * event is dropped.
 */
package com.norvirio.screenrecorder.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import com.norvirio.screenrecorder.utils.AppUtils;

final class CameraOrientationListener extends OrientationEventListener {
    private CameraPreviewService service;
    CameraOrientationListener(CameraPreviewService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        try {
            Camera camera = this.service.camera;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Camera info is read for the id the service opened: front only with two cameras or more.
            Camera.getCameraInfo((Camera.getNumberOfCameras() >= 2 && this.service.preferences.faceFrontCamera) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            Display display = AppUtils.getDefaultDisplay(this.service);
            int degrees;
            // Rotations 90, 180 and 270 give those degrees; any other value counts as 0.
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
            int result;
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // front camera: compensate for the mirror
                result = (360 - (cameraInfo.orientation + degrees) % 360) % 360;
            } else {
                // Adding 360 keeps the value from going negative. For example, a sensor at 90 with
                // the display at 270 gives (90 - 270 + 360) % 360 = 180.
                result = (cameraInfo.orientation - degrees + 360) % 360;
            }
            // A null camera is skipped, but the camera info lookup above has already run.
            if(camera != null) camera.setDisplayOrientation(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
