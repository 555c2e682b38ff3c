/*
 * Decides when a task should run and hands the timing to a platform backend through the abstract
 * hooks. schedule reads the task's status, sample and cycle type and takes one of three paths. A
 * time-of-day sample gives a daily run with up to half an hour of jitter. An interval cycle gives
 * a repeating run resumed from the stored last update. A once cycle gives a single run now.
 * removeTask and removeAll first drop tasks from OperationManager and then cancel them in the
 * backend, and all errors are logged, not thrown.
 */
package com.appnext.base.services.scheduler;

import android.os.Bundle;
import android.text.TextUtils;

import com.appnext.base.data.model.Task;
import com.appnext.base.operations.OperationManager;
import com.appnext.base.utils.PreferencesStore;
import com.appnext.base.utils.TimeUtils;
import com.appnext.core.ErrorLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public abstract class BaseScheduler {

    private static final long ONE_SECOND_MILLIS = 1000;
    private static final long ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
    private static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public static final String MORE_DATA_KEY = "more_data";
    private static final long ONE_DAY_MILLIS = 24 * 60 * ONE_MINUTE_MILLIS;

    // Random jitter around zero, spread over the range between start and end.
    private static long randomOffset(long start, long end) {
        try {
            // For start -30 min and end 30 min, max is 3,600,000, and nextInt gives 0 to
            // 3,599,999. Subtracting that from 1,800,000 gives a result from -1,799,999 to
            // 1,800,000 ms. If max is 0, nextInt throws, and the catch returns -30 minutes.
            Random random = new Random();
            int max = (int) (Math.abs(end) + Math.abs(start));
            int randomOffset = random.nextInt(max);
            int toReduce = max / 2;
            return toReduce - randomOffset;
        } catch (Throwable e) {
            return -30 * ONE_MINUTE_MILLIS;
        }
    }

    /**
     * Reads a four-character HHmm string as the next time that clock time occurs. For example,
     * "0830" read at 09:00 gives 08:30 tomorrow. Any other length or a non-numeric string returns
     * -1.
     */
    private static long parseTimeOfDay(String timeStr) {
        try {
            if (timeStr.length() == 4) {
                int h = Integer.parseInt(timeStr.substring(0, 2));
                int m = Integer.parseInt(timeStr.substring(2, 4));
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, h);
                calendar.set(Calendar.MINUTE, m);
                calendar.set(Calendar.SECOND, 0);
                if (new Date().after(calendar.getTime())) {
                    calendar.add(Calendar.DATE, 1);
                }
                return calendar.getTimeInMillis();
            }
        } catch (Throwable e) {
        }
        return -1;
    }

    protected abstract void scheduleRepeating(Task task, long time, long interval);

    protected abstract void scheduleOnce(Task task, long time, Bundle moreData);

    public final void schedule(Task task, boolean forceSchedule, Bundle bundle) {
        try {
            // A null task, an empty status or the status "off" leaves the task unscheduled.
            if (task == null || TextUtils.isEmpty(task.getStatus())) {
                return;
            }
            if (task.getStatus().equals("off")) {
                return;
            }
            // A null sample type throws here, and the catch only logs it.
            if (task.getSample() != null && task.getSampleType().equals("time")) {
                long time;
                // forceSchedule uses time 0, so the daily start plus jitter lies in the past, and
                // both backends treat that as already due.
                if (forceSchedule)
                    time = 0;
                else
                    time = parseTimeOfDay(task.getSample());
                if (time != -1)
                    scheduleDaily(task, time + randomOffset(-30 * ONE_MINUTE_MILLIS, 30 * ONE_MINUTE_MILLIS), ONE_DAY_MILLIS);
                return;
            }
            if (task.getCycleType() != null && task.getCycleType().equals("interval")) {
                long interval = TimeUtils.toMillis(task.getSample(), task.getSampleType());
                // -1 from TimeUtils means no usable interval, so nothing is scheduled.
                if (interval == -1) {
                    return;
                }
                // This resumes from the last stored run. For example, with a stored time T and a 1
                // h interval, the first run is at T + 1 h. A missing value (0) or forceSchedule
                // starts now.
                long lastUpdate = PreferencesStore.getInstance().getLong(task.getKey() + "_lastupdate", 0);
                if (lastUpdate != 0 && !forceSchedule) {
                    scheduleRepeating(task, lastUpdate + interval, interval);
                } else {
                    scheduleRepeating(task, System.currentTimeMillis(), interval);
                }
                return;
            }
            // A task that matches none of the three paths is left unscheduled without logging.
            if (task.getCycleType() != null && task.getCycleType().equals("once")) {
                scheduleOnce(task, System.currentTimeMillis(), null);
                return;
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    protected abstract void cancel(Task task);

    protected abstract void scheduleDaily(Task task, long time, long interval);

    public final void removeTask(Task task) {
        if (task == null) {
            return;
        }
        try {
            // The operation is removed before the backend cancel, so it is gone even if cancel
            // throws.
            OperationManager.getInstance().removeOperation(task.getKey(), task, null, null);
            cancel(task);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    protected abstract void cancelAll(List tasks);

    public final void removeAll(List tasks) {
        if (tasks == null)
            return;
        try {
            for (Object item : tasks) {
                // Each task's operation is removed before cancelAll. A non-Task item throws, and
                // then cancelAll is skipped entirely.
                OperationManager.getInstance().removeOperation(((Task) item).getKey(), ((Task) item), null, null);
            }
            cancelAll(tasks);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
