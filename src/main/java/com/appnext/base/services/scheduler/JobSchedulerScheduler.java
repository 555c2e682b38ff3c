/*
 * Backend for API 21 and later that turns tasks into JobScheduler jobs run by OperationJobService.
 * Every scheduling path ends in scheduleJob, which uses the hash of the task's service name as the
 * job id. As a result, scheduling a task again replaces its earlier job, and cancel finds it by
 * that id alone. Jobs persist across reboots, need any network and carry the task as
 * PersistableBundle extras. A due or past time gives a periodic job when an interval is set, while
 * a future time gives a one-shot delayed job.
 */
package com.appnext.base.services.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.appnext.base.data.model.Task;
import com.appnext.base.services.OperationJobService;
import com.appnext.base.utils.BundleUtils;
import com.appnext.base.utils.ConfigUtils;
import com.appnext.core.ErrorLogger;

import java.util.List;

@TargetApi(21)
public final class JobSchedulerScheduler extends BaseScheduler {

    /**
     * 900,000 ms is the smallest period this backend requests.
     */
    private static final int MIN_INTERVAL_MILLIS = 15 * 60 * 1000; // 15 mins
    private Context mContext;
    private JobScheduler jobScheduler;

    public JobSchedulerScheduler(Context context) {
        try {
            this.mContext = context.getApplicationContext();
            this.jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    private void scheduleJob(Task task, long time, long interval, Bundle moreData) {
        try {
            // A persisted job needs the RECEIVE_BOOT_COMPLETED permission; without it, scheduling
            // throws, and the error is only logged.
            JobInfo.Builder builder = new JobInfo.Builder(task.getService().hashCode(), new ComponentName(mContext, OperationJobService.class))
                    .setPersisted(true)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            PersistableBundle bundle = ConfigUtils.toPersistableBundle(task);
            if (moreData != null) {
                PersistableBundle mBundle = BundleUtils.toPersistableBundle(moreData);
                if (mBundle != null)
                    bundle.putPersistableBundle(MORE_DATA_KEY, mBundle);
            }
            if (interval > 0) {
                // For example, a 5-minute interval is raised to 900,000 ms.
                if (interval < MIN_INTERVAL_MILLIS)
                    interval = MIN_INTERVAL_MILLIS;
            }
            // When the time is now or past, an interval makes the job periodic. With no interval,
            // the job has no timing constraint and runs once the network condition holds.
            if (time <= System.currentTimeMillis()) {
                if (interval > 0) {
                    if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && interval < MIN_INTERVAL_MILLIS)) {
                    } else {
                        builder.setPeriodic(interval);
                    }
                }
            } else {
                // A future time sets only a delay of at least 60,000 ms and no period, so even
                // repeating and daily tasks run once on this path. For example, a start 10 s ahead
                // waits 60 s. The "schedule" extra marks such delayed jobs.
                builder.setMinimumLatency(Math.max(time - System.currentTimeMillis(), 60000)/* 1 min */);
                bundle.putString("schedule", "true");
            }
            builder.setExtras(bundle);
            jobScheduler.schedule(builder.build());
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void scheduleRepeating(Task task, long time, long interval) {
        scheduleJob(task, time, interval, null);
    }

    @Override
    protected void scheduleOnce(Task task, long time, Bundle moreData) {
        scheduleJob(task, time, 0, moreData);
    }

    @Override
    public void cancel(Task task) {
        try {
            jobScheduler.cancel(task.getService().hashCode());
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void cancelAll(List tasks) {
        // A null list throws inside the try and is only logged.
        try {
            // Cancels only the jobs of the listed tasks; other scheduled jobs stay.
            for (Object item : tasks) {
                cancel((Task) item);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void scheduleDaily(Task task, long time, long interval) {
        // The interval argument is ignored, and a fixed 86,400,000 ms is used.
        scheduleJob(task, time, 24 * 60 * 60 * 1000 /* 24 hours */, null);
    }
}
