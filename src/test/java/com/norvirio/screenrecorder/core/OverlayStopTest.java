/*
 * Checks the ways a recording is stopped other than the main button: a tap on the clock-area
 * overlay, a failure to add that overlay, and a phone shake seen by RecorderService or
 * ServiceSetting. Each stop path must start RecorderService with the stop action and
 * isMainActivity false, which assertStopSent reads from the queue of started services.
 * StopTriggerManager is called statically, so tearDown stops it after every test to keep sensor
 * listeners from carrying over.
 */
package com.norvirio.screenrecorder.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.norvirio.screenrecorder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayStopTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

    @After
    public void tearDown() {
        StopTriggerManager.stop();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0);
    }

    private List<?> views() {
        // Lists the views currently added to the shadow window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private void assertStopSent() {
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), stop.getComponent().getClassName());
        assertEquals("com.norvirio.screenrecorder.intent.action.stop_service", stop.getAction());
        // The default of true makes a missing extra fail, so the stop must say outright that it
        // did not come from the main screen.
        assertFalse(stop.getBooleanExtra("isMainActivity", true));
    }

    @Test
    public void clockAreaTouchStopsRecording() {
        // Two start commands still leave exactly one clock view, so a repeated start does not add
        // a second overlay.
        ClockAreaTouchStop clock = Robolectric.buildService(ClockAreaTouchStop.class).create().startCommand(0, 1).startCommand(0, 2).get();
        assertEquals(List.of(clock.clockView), views());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) clock.clockView.getLayoutParams();
        // Width comes from the clock_area_width dimension; only a positive height is required.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.clock_area_width), lp.width);
        assertTrue(lp.height > 0);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);

        // One tap must send the stop, remove the overlay and make the service stop itself.
        clock.clockView.performClick();
        assertStopSent();
        assertEquals(List.of(), views());
        assertTrue(shadowOf(clock).isStoppedBySelf());
    }

    @Test
    public void clockAreaThatCannotBeAddedSwitchesSettingOff() {
        prefs().edit().putBoolean("pref_key_recording_stop_touch_clock", true).commit();
        ServiceController<ClockAreaTouchStop> c = Robolectric.buildService(ClockAreaTouchStop.class).create();
        // Every call on this proxy window manager throws BadTokenException. It replaces the field
        // after create and before the first start command, so adding the overlay fails.
        c.get().windowManager = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (p, m, a) -> {
                    throw new WindowManager.BadTokenException();
                });
        c.startCommand(0, 1);
        // The failure shows the draw-over-apps permission toast and switches the clock setting
        // off, so the overlay is not tried again.
        assertEquals(app.getString(R.string.draw_over_other_apps_permission_was_not_grant), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("pref_key_recording_stop_touch_clock", true));
    }

    @Test
    public void shakeStopsRecordingFromRecorderServiceAndServiceSetting() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSm = shadowOf(sm);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // An accelerometer must be registered before RecorderService is created, or there is
        // nothing for the shake listener to attach to.
        shadowSm.addSensor(accel);
        prefs().edit().putBoolean("pref_key_recording_stop_on_shake", true).commit();
        ServiceController<RecorderService> recorder = Robolectric.buildService(RecorderService.class).create();

        // The first reading must not trigger a stop; the second, with a larger x, must. After
        // stopping, every sensor listener has been removed.
        shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0, 9.8f, 20}).build());
        assertNull(shadowOf(app).getNextStartedService());
        shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{20, 9.8f, 20}).build());
        assertStopSent();
        assertTrue(shadowSm.getListeners().isEmpty());
        // The recorder is destroyed before the ServiceSetting part, so only ServiceSetting's
        // listener can react to the next shake.
        recorder.destroy();

        ServiceSetting setting = Robolectric.buildService(ServiceSetting.class).create().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecorderService.class);
        // RecorderService is reported as running before the shake, so ServiceSetting sees a
        // recording to stop.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{30, 0, 0}).build());
        assertStopSent();
        // After sending the stop, ServiceSetting stops itself.
        assertTrue(shadowOf(setting).isStoppedBySelf());
    }
}
