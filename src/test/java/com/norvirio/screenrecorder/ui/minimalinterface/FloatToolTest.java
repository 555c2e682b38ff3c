/*
 * Robolectric tests of the ShowFloatTool service and the FloatToolbarView it shows over other
 * apps. Each test first writes the settings the toolbar reads (orientation, saved place, the
 * minimal-interface flag) to the default preferences file. It then builds the service through
 * tool(), which keeps the controller so tearDown can destroy it, and starts the service, which
 * adds the toolbar to the window manager. Results are read from Robolectric shadows: the window
 * manager's added views, the queues of started activities and started or stopped services, the
 * latest toast and the saved preferences. The touch and tap helpers send events straight to the
 * toolbar's interception hook, while the drag test dispatches them the normal way.
 */
package com.norvirio.screenrecorder.ui.minimalinterface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvirio.screenrecorder.R;
import com.norvirio.screenrecorder.core.RecorderService;
import com.norvirio.screenrecorder.ui.MainActivity;
import com.norvirio.screenrecorder.ui.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatToolTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * views() reads this manager's shadow, so asserts on added or removed toolbars see only views
     * added through this window manager.
     */
    private final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

    /**
     * Holds every controller built by tool(), so tearDown can destroy each service that a test
     * created.
     */
    private final List<ServiceController<ShowFloatTool>> tools = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so each service's onDestroy runs before the
        // next test starts.
        for (ServiceController<ShowFloatTool> c : tools) c.destroy();
    }

    private ServiceController<ShowFloatTool> tool() {
        // Only create() runs here, so each test can set preferences or install a toolbar before
        // calling startCommand itself, as the last test does.
        ServiceController<ShowFloatTool> c = Robolectric.buildService(ShowFloatTool.class).create();
        tools.add(c);
        return c;
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, and the file name must match the one the toolbar reads,
        // or the edits in these tests would not reach it.
        return app.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", 0);
    }

    private List<?> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * The event has downTime 0 and metaState 0, so the time argument is the only clock the toolbar
     * sees. Only onInterceptTouchEvent is called, so no child view receives the event.
     */
    private static void touch(FloatToolbarView bar, int action, long time, float x, float y) {
        bar.onInterceptTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /**
     * A 50 ms press that does not move comes before the click, since the drag test shows that a
     * click right after a 300 ms press starts nothing.
     */
    private static void tap(FloatToolbarView bar, int id) {
        touch(bar, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(bar, MotionEvent.ACTION_UP, 50, 0, 0);
        bar.findViewById(id).performClick();
    }

    private String nextActivity() {
        // Takes the oldest started-activity intent off the queue, so successive calls check
        // launches in order; an empty queue gives null here and fails with a NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Sets the ActivityManager's running services to a single RecorderService entry, or to none,
     * so a check on whether recording is running sees the state the test chooses.
     */
    private void recording(boolean on) {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RecorderService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(on ? List.of(running) : List.of());
    }

    private int icon(FloatToolbarView bar) {
        // Compares the resource id the record icon's drawable was made from, so the test checks
        // which R.drawable is shown rather than pixels.
        return shadowOf(((ImageView) bar.findViewById(R.id.img_recorder)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toolbarShowsAsSetAndItsButtonsWork() {
        // Committed before startCommand so that the toolbar built by the service is already
        // vertical.
        prefs().edit().putBoolean("pref_key_minimal_interface_vertical", true).commit();
        ServiceController<ShowFloatTool> c = tool().startCommand(0, 1);
        FloatToolbarView bar = c.get().floatToolbar;
        // Exactly one window view is present, and it is the service's toolbar.
        assertEquals(List.of(bar), views());
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) bar.getChildAt(0)).getOrientation());
        assertEquals(103, shadowOf(c.get()).getLastForegroundNotificationId());

        tap(bar, R.id.img_recorder);
        assertEquals(StartRecorderActivity.class.getName(), nextActivity());
        tap(bar, R.id.img_view_recorder);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
        // The list screen is MainActivity opened with the view-recorder extra set to true; the
        // default of false makes a missing extra fail.
        assertTrue(list.getBooleanExtra("com.norvirio.screenrecorder.intent.action.view_recorder", false));
        tap(bar, R.id.img_settings);
        assertEquals(SettingActivity.class.getName(), nextActivity());

        // Close both removes the toolbar window and stops the service itself.
        tap(bar, R.id.img_close);
        assertEquals(List.of(), views());
        assertEquals(ShowFloatTool.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        prefs().edit().putBoolean("pref_key_minimal_interface_vertical", false).commit();
        // A new view built after the preference changes is horizontal, so the orientation follows
        // the preference at the time a view is made.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) new FloatToolbarView(app).getChildAt(0)).getOrientation());
    }

    @Test
    public void rotationRescalesPlaceByTheLaidOutSize() {
        prefs().edit().putInt("pref_key_minimal_interface_x", 10).putInt("pref_key_minimal_interface_y", 20).commit();
        FloatToolbarView bar = tool().startCommand(0, 1).get().floatToolbar;
        // Gives the toolbar a size of 40 by 100, which the rescale below adds to the saved place.
        bar.layout(0, 0, 40, 100);
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        bar.onConfigurationChanged(app.getResources().getConfiguration());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bar.getLayoutParams();
        // Worked example: x = (10 + 40) * 470 / 320 = 23500 / 320 = 73 in int division, and y is
        // scaled the opposite way, (20 + 100) * 320 / 470 = 38400 / 470 = 81.
        assertEquals((10 + 40) * 470 / 320, params.x);
        assertEquals((20 + 100) * 320 / 470, params.y);
    }

    @Test
    public void dragSavesPlaceAndLongPressBlocksClicks() {
        FloatToolbarView bar = tool().startCommand(0, 1).get().floatToolbar;
        // measure(0, 0) is UNSPECIFIED in both directions, so the toolbar takes its natural size.
        // Laying it out at the origin makes child offsets equal toolbar coordinates.
        bar.measure(0, 0);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        View handle = bar.findViewById(R.id.img_drag), row = (View) handle.getParent();
        // A point 5 px inside the drag handle, found by adding the handle's offset in its row to
        // the row's offset in the toolbar.
        float x = row.getLeft() + handle.getLeft() + 5, y = row.getTop() + handle.getTop() + 5;
        // These events go through dispatchTouchEvent so the handle's own touch handling runs,
        // unlike touch(), which only calls onInterceptTouchEvent.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x + 30, y + 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x + 30, y + 50, 0));
        // The saved place changes by exactly the 30 by 50 drag; the default of -1 makes an unsaved
        // key fail.
        assertEquals(30, prefs().getInt("pref_key_minimal_interface_x", -1));
        assertEquals(50, prefs().getInt("pref_key_minimal_interface_y", -1));
        // Comes right after a drag that lasted 300 ms, and the click is expected to start no
        // activity.
        bar.findViewById(R.id.img_settings).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        touch(bar, MotionEvent.ACTION_DOWN, 0, 100, 100);
        // A move far off screen: the saved place is clamped to x 0, and y to the screen height
        // minus the toolbar height, so the toolbar stays fully on screen.
        touch(bar, MotionEvent.ACTION_MOVE, 10, -9000, 9000);
        touch(bar, MotionEvent.ACTION_UP, 20, -9000, 9000);
        assertEquals(0, prefs().getInt("pref_key_minimal_interface_x", -1));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels - bar.getHeight(),
                prefs().getInt("pref_key_minimal_interface_y", -1));
    }

    @Test
    public void recordIconFollowsStartAndStopAndToggleStops() {
        FloatToolbarView bar = tool().startCommand(0, 1).get().floatToolbar;
        assertEquals(R.drawable.ic_videocam_red_24dp, icon(bar));
        recording(true);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.norvirio.screenrecorder.intent.service_start_by_user"));
        // LocalBroadcastManager delivers through the main looper, so idle() must run before the
        // icon can show the change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_stop_red_24dp, icon(bar));

        tap(bar, R.id.img_recorder);
        // With recording on, the record button starts a service with the stop action instead of
        // opening StartRecorderActivity.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.norvirio.screenrecorder.intent.action.stop_service", stop.getAction());
        assertFalse(stop.getBooleanExtra("isMainActivity", true));

        recording(false);
        // Only after the running-service list is emptied does the stop broadcast restore the
        // camera icon.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.norvirio.screenrecorder.intent.service_stopper_by_user"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_videocam_red_24dp, icon(bar));
    }

    @Test
    public void toolbarThatCannotBeAddedSwitchesMinimalInterfaceOff() {
        prefs().edit().putBoolean("pref_key_minimal_interface", true).commit();
        ServiceController<ShowFloatTool> c = tool();
        // This toolbar is installed and added to the window manager before startCommand, so the
        // service's own attempt to show it cannot succeed.
        c.get().floatToolbar = new FloatToolbarView(app);
        wm.addView(c.get().floatToolbar, new WindowManager.LayoutParams());
        c.startCommand(0, 1);
        assertFalse(c.get().floatToolbar.isAttached());
        assertEquals(app.getString(R.string.draw_over_other_apps_permission_was_not_grant), ShadowToast.getTextOfLatestToast());
        // A default of true makes the assert fail if the key were only removed rather than set to
        // false.
        assertFalse(prefs().getBoolean("pref_key_minimal_interface", true));
    }
}
