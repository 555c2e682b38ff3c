/*
 * Picks one scheduler backend per process and forwards scheduling and removal calls to it.
 * getInstance builds the shared instance lazily, using double-checked locking on a volatile field.
 * The constructor chooses a JobScheduler-based backend on API 21 and later and an
 * AlarmManager-based one below that. The three public methods pass straight through, so the
 * backend holds all the filtering and timing rules.
 */
package com.appnext.base.services.manager;

import android.content.Context;
import android.os.Build;

import com.appnext.base.data.model.Task;
import com.appnext.base.services.scheduler.AlarmScheduler;
import com.appnext.base.services.scheduler.BaseScheduler;
import com.appnext.base.services.scheduler.JobSchedulerScheduler;
import com.appnext.core.ErrorLogger;

import java.util.List;

public class SchedulerManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SchedulerManager instance;
    private BaseScheduler scheduler;

    public static SchedulerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SchedulerManager.class) {
                if (instance == null) {
                    instance = new SchedulerManager(context);
                }
            }
        }
        return instance;
    }

    public SchedulerManager(Context context) {
        try {
            // If building the backend throws, the error is only logged and scheduler stays null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scheduler = new JobSchedulerScheduler(context);
            } else {
                scheduler = new AlarmScheduler(context);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public final void schedule(Task task, boolean forceSchedule) {
        // The null bundle means the task is scheduled without extra data.
        scheduler.schedule(task, forceSchedule, null);
    }

    public final void removeTask(Task task) {
        scheduler.removeTask(task);
    }

    public final void removeAll(List tasks) {
        scheduler.removeAll(tasks);
    }
}
