/*
 * Tests the scheduler manager against the platform JobScheduler under Robolectric, checking the
 * pending jobs after schedule, removeTask and removeAll. A task's job id is the hashCode of its
 * service name, so every lookup goes through that id.
 */
package com.appnext.base.services.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import com.appnext.base.data.model.Task;
import com.appnext.base.services.OperationJobService;
import com.appnext.base.services.manager.SchedulerManager;
import com.appnext.base.utils.PreferencesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    private static final long HOUR = 3600000L;
    /**
     * JUnit builds a new test object per test, so each test gets its own manager, and Robolectric
     * gives each test a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler jobs = app.getSystemService(JobScheduler.class);
    private final SchedulerManager manager = new SchedulerManager(app);

    private JobInfo schedule(Task task, boolean force) {
        manager.schedule(task, force);
        // Returns null when schedule created no job for the task.
        return jobs.getPendingJob(task.getService().hashCode());
    }

    @Test
    public void schedulesTaskAsJobAndRemovesIt() {
        Task hourly = new Task("k1", "svcA", "on", "2", "hour", "interval");
        Task once = new Task("k2", "svcB", "on", null, null, "once");
        JobInfo job = schedule(hourly, false);
        assertEquals(new ComponentName(app, OperationJobService.class), job.getService());
        assertTrue(job.isPeriodic());
        // A value of 2 with the unit hour gives a 2-hour period, 7 200 000 ms.
        assertEquals(2 * HOUR, job.getIntervalMillis());
        assertEquals("k1", job.getExtras().getString("key"));
        assertEquals("hour", job.getExtras().getString("sample_type"));
        assertEquals("interval", job.getExtras().getString("cycle_type"));

        job = schedule(once, false);
        assertFalse(job.isPeriodic());
        // A once task is a one-shot job with no delay.
        assertEquals(0, job.getMinLatencyMillis());
        assertEquals(2, jobs.getAllPendingJobs().size());

        manager.removeTask(hourly);
        assertNull(jobs.getPendingJob("svcA".hashCode()));
        assertEquals(1, jobs.getAllPendingJobs().size());
        schedule(hourly, false);
        // Removing only the once task leaves the hourly job in place.
        manager.removeAll(Arrays.asList(once));
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertNotNull(jobs.getPendingJob("svcA".hashCode()));
        manager.removeAll(Arrays.asList(hourly, once));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void offMissingOrUnreadableSettingsScheduleNothing() {
        // A null task must not throw.
        manager.schedule(null, false);
        // Covers a missing, an empty and an off status, a time value with a once cycle, an
        // unreadable time with no cycle, and an unknown unit.
        for (Task t : new Task[]{
                new Task("k", "s1", null, null, null, "once"),
                new Task("k", "s2", "", null, null, "once"),
                new Task("k", "s3", "off", null, null, "once"),
                new Task("k", "s4", "on", "930", "time", "once"),
                new Task("k", "s5", "on", "9h30", "time", null),
                new Task("k", "s6", "on", "3", "fortnight", "interval")}) {
            manager.schedule(t, false);
        }
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }

    @Test
    public void dailyTimeIsPeriodicWhenForcedElseDelayedToThatTime() {
        Calendar at = Calendar.getInstance();
        // Six hours ahead gives a daily time whose next occurrence is about six hours away.
        at.add(Calendar.HOUR_OF_DAY, 6);
        String hhmm = String.format(Locale.US, "%02d%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        Task daily = new Task("kd", "svcD", "on", hhmm, "time", "interval");

        JobInfo job = schedule(daily, true);
        assertTrue(job.isPeriodic());
        assertEquals(24 * HOUR, job.getIntervalMillis());
        // A forced schedule carries no schedule extra; the delayed one below sets it to true.
        assertNull(job.getExtras().getString("schedule"));

        job = schedule(daily, false);
        assertFalse(job.isPeriodic());
        long latency = job.getMinLatencyMillis();
        // The window from 5 to 7 hours allows for the dropped seconds and the time between the two
        // steps.
        assertTrue(String.valueOf(latency), latency > 5 * HOUR && latency < 7 * HOUR);
        assertEquals("true", job.getExtras().getString("schedule"));
    }

    @Test
    public void intervalRaisedToMinimumAndDelayedAfterFutureLastUpdate() {
        JobInfo job = schedule(new Task("ks", "svcS", "on", "5", "minute", "interval"), false);
        assertTrue(job.isPeriodic());
        // A period of 5 minutes is raised to 15 minutes, 900 000 ms, the shortest period
        // JobScheduler allows.
        assertEquals(15 * 60000L, job.getIntervalMillis());

        Task hourly = new Task("kl", "svcL", "on", "1", "hour", "interval");
        // The key is the task key plus _lastupdate. A last update one hour ahead with a one-hour
        // period puts the next run about two hours out, hence the expected delay above 1.5 hours.
        PreferencesStore.getInstance().putLong("kl_lastupdate", System.currentTimeMillis() + HOUR);
        job = schedule(hourly, false);
        assertFalse(job.isPeriodic());
        assertTrue(job.getMinLatencyMillis() > HOUR + HOUR / 2);
        assertEquals("true", job.getExtras().getString("schedule"));

        // Forcing ignores the last update and schedules the periodic job.
        assertTrue(schedule(hourly, true).isPeriodic());
        // A last update three hours ago is already past its period, so the job is periodic at
        // once.
        PreferencesStore.getInstance().putLong("kl_lastupdate", System.currentTimeMillis() - 3 * HOUR);
        assertTrue(schedule(hourly, false).isPeriodic());
        // Removes the job so it does not remain pending.
        manager.removeTask(hourly);
    }
}
