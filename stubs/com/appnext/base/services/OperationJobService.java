// Stand-in for the scheduler SDK's job service (not served on Maven Central): records the run time
// of the task whose key the job's extras carry; no work is left running.
package com.appnext.base.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.PersistableBundle;

import com.appnext.base.utils.PreferencesStore;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OperationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        PersistableBundle extras = params == null ? null : params.getExtras();
        String key = extras == null ? null : extras.getString("key");
        if (key != null) {
            PreferencesStore.getInstance().putLong(key + "_lastupdate", System.currentTimeMillis());
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
