// Stand-in for the scheduler SDK's alarm-started service (not served on Maven Central): records
// the run time of the task whose key the alarm carries, then stops.
package com.appnext.base.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.appnext.base.utils.PreferencesStore;

public class OperationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String key = intent.getStringExtra("config_data_obj");
            if (key != null) {
                PreferencesStore.getInstance().putLong(key + "_lastupdate", System.currentTimeMillis());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
