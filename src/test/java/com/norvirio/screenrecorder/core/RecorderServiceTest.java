/*
 * Follows a recording from the main record button through StartRecorderActivity to
 * RecorderService, and back out through its stop paths. The activity asks for the microphone, then
 * screen-capture consent (request 108). It keeps the projection in AppUtils, counts down with
 * toasts and starts RecorderService. The service builds a recorder from preferences, starts the
 * overlay services, posts a foreground notification and sends local start and stop broadcasts.
 * Helpers start the service from the intent startRecording queues, read private fields by
 * reflection, collect local broadcasts and drain started-service intents. tearDown destroys every
 * controller and clears the static recorder stop and projection state, so tests don't leak into
 * each other.
 */
package com.norvirio.screenrecorder.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.ui.MainActivity;
import com.norvirio.screenrecorder.ui.StopActivity;
import com.norvirio.screenrecorder.ui.minimalinterface.StartRecorderActivity;
import com.norvirio.screenrecorder.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by started() is kept here so tearDown can destroy it.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void tearDown() {
        for (ServiceController<?> c : services) c.destroy();
        // Static stop request and projection are reset after the controllers are destroyed, so the
        // next test starts with no recording and no projection.
        ScreenRecorder.requestStop();
        AppUtils.setMediaProjection(null);
    }

    private SharedPreferences.Editor prefs() {
        return app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0).edit();
    }

    /**
     * Builds the consent result intent. It carries a binder under the media projection extra key,
     * so a projection can be made from it.
     */
    private static Intent token() {
        Bundle token = new Bundle();
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        return new Intent().putExtras(token);
    }

    private ServiceController<RecorderService> started() {
        // startRecording only queues an intent; it is delivered to a built service through create
        // and a first start command.
        RecorderService.startRecording(app);
        ServiceController<RecorderService> c = Robolectric.buildService(RecorderService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        services.add(c);
        return c;
    }

    /**
     * Reads a field declared on the object's own class, not on a superclass. OverlayServicesTest
     * uses it too.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Listens locally for the start and stop broadcasts. substring(35) strips the 35-character
     * "com.norvirio.screenrecorder.intent." prefix, leaving e.g. "service_start_by_user". Delivery
     * waits for the main looper, so tests idle before reading the list.
     */
    private List<String> heard() {
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.norvirio.screenrecorder.intent.service_start_by_user");
        filter.addAction("com.norvirio.screenrecorder.intent.service_stopper_by_user");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction().substring(35));
            }
        }, filter);
        return actions;
    }

    /**
     * Drains every queued started-service intent and returns short class names such as
     * ".core.CameraPreviewService". Tests also call it just to empty the queue before the step
     * they check.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            names.add(i.getComponent().getShortClassName());
        return names;
    }

    @Test
    public void recordButtonAsksMicAndConsentThenCountsDownToStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no recording running, the record button opens StartRecorderActivity.
        main.findViewById(R.id.fab_recorder).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartRecorderActivity.class.getName(), next.getComponent().getClassName());

        StartRecorderActivity start = Robolectric.buildActivity(StartRecorderActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest mic = shadowOf(start).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, mic.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Result code 0 is a grant; after it the activity launches the consent screen for result
        // with request code 108.
        start.onRequestPermissionsResult(mic.requestCode, mic.requestedPermissions, new int[]{0});
        ShadowActivity.IntentForResult consent = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(108, consent.requestCode);

        // RESULT_OK with the token makes the activity store a projection in AppUtils and finish.
        shadowOf(start).receiveResult(consent.intent, Activity.RESULT_OK, token());
        assertNotNull(AppUtils.getMediaProjection());
        assertTrue(start.isFinishing());
        // The countdown shows "3" at once, then "2" and "1" one second apart, and starts no
        // service during it.
        for (int i = 3; i > 0; i--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 3 ? 0 : 1000));
            assertEquals("Recording start after " + i + " Seconds", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).peekNextStartedService());
        }
        // Within two more seconds the start_service intent for RecorderService appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecorderService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.norvirio.screenrecorder.intent.action.start_service", service.getAction());
    }

    @Test
    public void startRecordsToDatedFileWithSettingsOverlaysAndNotification() throws Exception {
        // Quality "2" with orientation "1" gives a 720 by 1280 recorder, and "3" gives a bit rate
        // of 3 * 512000 = 1536000. The frame rate is 25, with no audio and all three overlays on.
        prefs().putString("pref_key_video_quality", "2").putString("pref_key_video_orientation", "1")
                .putString("pref_key_video_quality_mb", "3").putString("pref_key_video_quality_frame_rate", "25")
                .putBoolean("pref_key_record_sound", false).putBoolean("pref_key_recording_face", true)
                .putBoolean("pref_key_banner_text", true).putBoolean("pref_key_recording_stop_touch_clock", true).commit();
        List<String> heard = heard();
        RecorderService service = started().get();
        shadowOf(Looper.getMainLooper()).idle();

        Object recorder = field(service, "recorder");
        assertEquals(720, field(recorder, "width"));
        assertEquals(1280, field(recorder, "height"));
        assertEquals(3 * 512000, field(recorder, "bitRate"));
        assertEquals(25, field(recorder, "frameRate"));
        assertEquals(false, field(recorder, "audioEnabled"));
        // The recorder is itself a Thread, and it must already have been started.
        assertNotEquals(Thread.State.NEW, ((Thread) recorder).getState());
        File out = new File((String) field(recorder, "outputPath"));
        assertEquals(new RecordingSettings(app).getOutputPath(), out.getParent());
        // Output goes into the settings' output folder, with a date-and-time name of the form
        // dddd-dd-dd dd-dd-dd.mp4.
        assertTrue(out.getName(), out.getName().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.mp4"));
        // Overlay services start in this fixed order: camera preview, banner, clock area.
        assertEquals(List.of(".core.CameraPreviewService", ".core.BannerTextService", ".core.ClockAreaTouchStop"),
                startedServices());
        assertEquals(List.of("service_start_by_user"), heard);

        // The foreground notification uses id 12345. Action 0, "Recorder face", opens the camera
        // permission activity with the switch action; action 1, "Stop", is a service intent.
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(12345, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Recorder face", n.actions[0].title);
        Intent camera = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.norvirio.screenrecorder.ui.RequestCameraPermissionActivity", camera.getComponent().getClassName());
        assertEquals("com.norvirio.screenrecorder.intent.action.notification_switch_service", camera.getAction());
        assertEquals("Stop", n.actions[1].title);
        assertTrue(shadowOf(n.actions[1].actionIntent).isServiceIntent());
    }

    @Test
    public void notificationStopEndsRecordingAndOpensStopScreen() throws Exception {
        prefs().putBoolean("pref_key_minimal_interface", true).putBoolean("pref_key_recording_face", true)
                .putBoolean("pref_key_banner_text", true).putBoolean("pref_key_recording_stop_touch_clock", true).commit();
        ServiceController<RecorderService> c = started();
        RecorderService service = c.get();
        String path = (String) field(field(service, "recorder"), "outputPath");
        // Drains the overlay starts so that only starts made by the stop are seen later. heard is
        // registered after the start, so only the stop broadcast is expected.
        startedServices();
        List<String> heard = heard();
        Notification n = shadowOf(service).getLastForegroundNotification();

        // Delivers the Stop action's saved intent to the same service. This sets the static stop
        // flag, clears the recorder field and stops the overlays in start order. It opens
        // StopActivity with the recorder's output path. Because of the minimal interface it also
        // starts ShowFloatTool, then stops the service and leaves foreground.
        c.withIntent(shadowOf(n.actions[1].actionIntent).getSavedIntent()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenRecorder.stopRequested.get());
        assertNull(field(service, "recorder"));
        List<String> stopped = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) stopped.add(i.getComponent().getShortClassName());
        assertEquals(List.of(".core.CameraPreviewService", ".core.BannerTextService", ".core.ClockAreaTouchStop"), stopped);
        Intent stopScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(StopActivity.class.getName(), stopScreen.getComponent().getClassName());
        assertEquals(path, stopScreen.getStringExtra("filepath"));
        assertEquals(List.of(".ui.minimalinterface.ShowFloatTool"), startedServices());
        assertEquals(List.of("service_stopper_by_user"), heard);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void secondStartIgnoredAndStopWithoutRecordingIgnored() throws Exception {
        // A stop arriving before any start opens no StopActivity, yet the service still stops
        // itself and leaves foreground.
        ServiceController<RecorderService> c = Robolectric.buildService(RecorderService.class,
                new Intent(app, RecorderService.class).setAction("com.norvirio.screenrecorder.intent.action.stop_service")).create();
        services.add(c);
        List<String> heard = heard();
        c.startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertTrue(shadowOf(c.get()).isForegroundStopped());

        // The first start creates a recorder. startCommand(0, 3) reuses that last start intent,
        // and the recorder must stay the same object, with only one start broadcast.
        c.withIntent(new Intent(app, RecorderService.class).setAction("com.norvirio.screenrecorder.intent.action.start_service"))
                .startCommand(0, 2);
        Object recorder = field(c.get(), "recorder");
        c.startCommand(0, 3);
        assertSame(recorder, field(c.get(), "recorder"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("service_start_by_user"), heard);
    }

    @Test
    public void mainScreenStopKeepsToolbarAwayAndScreenOffStopsOnlyWhenSet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecorderService.class);
        // RecorderService is reported as running, so the record button now sends a stop marked
        // isMainActivity true.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        main.findViewById(R.id.fab_recorder).performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.norvirio.screenrecorder.intent.action.stop_service", stop.getAction());
        assertTrue(stop.getBooleanExtra("isMainActivity", false));

        prefs().putBoolean("pref_key_minimal_interface", true).commit();
        ServiceController<RecorderService> c = started();
        startedServices();
        // A stop from the main screen still opens StopActivity but, unlike the notification stop,
        // starts no ShowFloatTool even with the minimal interface on.
        c.withIntent(stop).startCommand(0, 2);
        assertEquals(StopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(), startedServices());

        // No stop follows this screen-off. Once the sleep setting is on and a new recording is
        // started, screen-off sends a stop marked as not from the main screen.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        prefs().putBoolean("pref_key_recording_stop_on_sleep", true).commit();
        started();
        startedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        stop = shadowOf(app).getNextStartedService();
        assertEquals("com.norvirio.screenrecorder.intent.action.stop_service", stop.getAction());
        assertFalse(stop.getBooleanExtra("isMainActivity", true));
    }

    /**
     * Reports external file folders with the second entry null, used with the output location
     * setting below.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCardRemoved extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            return new File[] {new File("/internal"), null};
        }
    }

    @Test
    @Config(shadows = SdCardRemoved.class)
    public void startWithoutOutputFolderEndsServiceAndLaterStopIsIgnored() throws Exception {
        // With this location setting and the shadowed folder list, start finds no output folder.
        // No start broadcast is heard, the service stops itself, and a later stop opens nothing.
        prefs().putInt("pref_key_output_directory_locate", 1).commit();
        List<String> heard = heard();
        ServiceController<RecorderService> c = started();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), heard);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());

        c.withIntent(new Intent(app, RecorderService.class).setAction("com.norvirio.screenrecorder.intent.action.stop_service"))
                .startCommand(0, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sets quality and orientation, starts a new recording and returns its width, height and
     * resolved orientation (1 portrait, 2 landscape). Each call builds a new controller, which
     * tearDown destroys.
     */
    private int[] size(String quality, String orientation) throws Exception {
        prefs().putString("pref_key_video_quality", quality).putString("pref_key_video_orientation", orientation).commit();
        RecorderService service = started().get();
        Object recorder = field(service, "recorder");
        return new int[]{(int) field(recorder, "width"), (int) field(recorder, "height"), service.settings.videoOrientation};
    }

    @Test
    public void videoSizeFollowsOrientationQualityAndAutoCaps() throws Exception {
        // The 360 by 780 dp xxhdpi portrait screen resolves orientation "0" to 1 with 720 by 1280.
        // On the 780 by 360 landscape screen it resolves to 2 with 1280 by 720. On the 470 by 320
        // mdpi screen, portrait quality "0" is capped to the screen's 320 by 470 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h780dp-port-xxhdpi");
        assertArrayEquals(new int[]{720, 1280, 1}, size("0", "0"));
        assertArrayEquals(new int[]{1080, 720, 2}, size("0", "2"));
        assertArrayEquals(new int[]{1920, 1080, 2}, size("1", "2"));
        assertArrayEquals(new int[]{480, 854, 1}, size("3", "1"));
        RuntimeEnvironment.setQualifiers("w780dp-h360dp-land-xxhdpi");
        assertArrayEquals(new int[]{1280, 720, 2}, size("0", "0"));
        assertArrayEquals(new int[]{720, 1080, 1}, size("0", "1"));
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi");
        assertArrayEquals(new int[]{320, 470, 1}, size("0", "1"));
    }

    @Test
    public void noDelayStartsAtOnceAndCancelledConsentStartsNothing() {
        // With sound off, no microphone permission is requested, and delay "0" means no countdown.
        // Cancelled consent must still finish the activity but start nothing.
        prefs().putBoolean("pref_key_record_sound", false).putString("pref_key_recording_delay", "0").commit();
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            StartRecorderActivity start = Robolectric.buildActivity(StartRecorderActivity.class).setup().get();
            assertNull(shadowOf(start).getLastRequestedPermission());
            ShadowActivity.IntentForResult consent = shadowOf(start).getNextStartedActivityForResult();
            shadowOf(start).receiveResult(consent.intent, result, token());
            assertTrue(start.isFinishing());
        }
        // Only the RESULT_OK pass starts the service; it does so at once and shows no toast.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.norvirio.screenrecorder.intent.action.start_service", service.getAction());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(ShadowToast.getLatestToast());
    }
}
