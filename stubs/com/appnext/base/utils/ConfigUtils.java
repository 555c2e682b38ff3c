// Stand-in for the scheduler SDK's config helper (not served on Maven Central): puts a task's six
// fields into a PersistableBundle for a scheduled job's extras.
package com.appnext.base.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.PersistableBundle;

import com.appnext.base.data.model.Task;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConfigUtils {

    public static PersistableBundle toPersistableBundle(Task task) {
        PersistableBundle bundle = new PersistableBundle();
        if (task == null) {
            return bundle;
        }
        bundle.putString("key", task.getKey());
        bundle.putString("service", task.getService());
        bundle.putString("status", task.getStatus());
        bundle.putString("sample", task.getSample());
        bundle.putString("sample_type", task.getSampleType());
        bundle.putString("cycle_type", task.getCycleType());
        return bundle;
    }
}
