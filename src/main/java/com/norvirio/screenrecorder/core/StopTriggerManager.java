/*
 * Keeps all state in static fields, so one listener and one sensor registration serve the whole
 * process. init must run before start, and start must run again after every shake, because a shake
 * ends listening.
 */
package com.norvirio.screenrecorder.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer between start and stop, and calls the listener's onStopped once when
 * the device is shaken.
 */
public final class StopTriggerManager {
    // A shake is an acceleration above 2.7 g.
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;

    private static SensorManager sensorManager;
    private static RecorderListener listener;
    private static boolean listening;
    private static final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Each axis is turned from m/s² into multiples of g, so a device at rest has a
            // magnitude of about 1. An event of (29.4, 0, 0) gives about 3.0 g, above the
            // threshold, while (20, 5, 5) gives about 2.2 g.
            float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
            float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
            float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
            if (listening && Math.sqrt(gX * gX + gY * gY + gZ * gZ) > SHAKE_THRESHOLD_GRAVITY) {
                RecorderListener shakeTarget = listener;
                // stop runs first so events already queued find listening false and the listener
                // fires once.
                stop();
                shakeTarget.onStopped();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private StopTriggerManager() {
    }

    public static void init(Context context, RecorderListener recorderListener) {
        // Unregisters from any earlier manager before the field is replaced.
        stop();
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        listener = recorderListener;
    }

    public static void start() {
        if (sensorManager == null || listening) return;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // listening stays false when registration fails, so stop will not try to unregister.
            listening = sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static void stop() {
        if (sensorManager != null && listening) {
            sensorManager.unregisterListener(shakeListener);
        }
        listening = false;
    }
}
