// Stand-in for the scheduler SDK's operation manager (not served on Maven Central): keeps the
// operations by key; removing one also forgets its last-update time so a rescheduled task starts
// fresh.
package com.appnext.base.operations;

import android.os.Bundle;

import com.appnext.base.data.model.Task;
import com.appnext.base.utils.PreferencesStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OperationManager {

    private static final OperationManager INSTANCE = new OperationManager();

    private final Map<String, Task> operations = new ConcurrentHashMap<String, Task>();

    private OperationManager() {
    }

    public static OperationManager getInstance() {
        return INSTANCE;
    }

    public void removeOperation(String key, Task task, Bundle extras, Object listener) {
        if (key == null) {
            return;
        }
        operations.remove(key);
        PreferencesStore.getInstance().remove(key + "_lastupdate");
    }
}
