/*
 * Backend for API levels below 21 that turns tasks into AlarmManager alarms which start
 * OperationService. Each scheduling path from BaseScheduler ends in scheduleAlarm. It builds a
 * PendingIntent keyed by the hash of the task's service name, then sets either a one-shot or an
 * inexact repeating alarm on wall-clock time. cancel rebuilds a PendingIntent with the same
 * request code to clear the alarm, then stops the service.
 */
package com.appnext.base.services.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appnext.base.data.model.Task;
import com.appnext.base.services.OperationService;
import com.appnext.core.ErrorLogger;

import java.util.List;

public final class AlarmScheduler extends BaseScheduler {

    private Context mContext;
    private AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        try {
            this.mContext = context.getApplicationContext();
            this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    private void scheduleAlarm(String service, String key, long time, long interval, Bundle moreData) {
        try {
            Intent intent = new Intent(mContext, OperationService.class);
            intent.putExtra("config_data_obj", key);
            if (moreData != null) {
                intent.putExtra(MORE_DATA_KEY, moreData);
            }
            // Tasks with the same service name share one request code, so they map to one
            // PendingIntent. FLAG_UPDATE_CURRENT swaps in the newer extras, and the newer alarm
            // replaces the older one.
            int requestId = service.hashCode();

            PendingIntent pi = PendingIntent.getService(mContext, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Interval 0, as passed by scheduleOnce, gives a single alarm. RTC does not wake the
            // device, so a due alarm waits until the device is awake.
            if (interval > 0) {
                alarmManager.setInexactRepeating(AlarmManager.RTC, time, interval, pi);
            } else {
                alarmManager.set(AlarmManager.RTC, time, pi);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void scheduleRepeating(Task task, long time, long interval) {
        scheduleAlarm(task.getService(), task.getKey(), time, interval, null);
    }

    @Override
    protected void scheduleOnce(Task task, long time, Bundle moreData) {
        scheduleAlarm(task.getService(), task.getKey(), time, 0, moreData);
    }

    @Override
    public void cancel(Task task) {
        try {

            Intent intent = new Intent(mContext, OperationService.class);

            // PendingIntent matching ignores extras, so this bare intent with the same request
            // code refers to the alarm made in scheduleAlarm.
            PendingIntent pendingIntent = PendingIntent.getService(mContext, task.getService().hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);

            // stop the service as well
            Intent mServiceIntent = new Intent(mContext, OperationService.class);
            // stopService stops the whole OperationService, not only the work for this task.
            mContext.stopService(mServiceIntent);

        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void scheduleDaily(Task task, long time, long interval) {
        // The interval argument is ignored, and a fixed 86,400,000 ms (24 h) is used.
        scheduleAlarm(task.getService(), task.getKey(), time, 24 * 60 * 60 * 1000 /* 24 hours */, null);
    }

    @Override
    public void cancelAll(List tasks) {
        // A null list does nothing. A non-Task element throws ClassCastException, which is logged
        // and ends the loop, so later tasks are not cancelled.
        if (tasks == null)
            return;
        try {
            for (Object item : tasks) {
                cancel((Task) item);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }
}
