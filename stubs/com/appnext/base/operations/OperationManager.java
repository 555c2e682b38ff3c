// Stand-in for the scheduler SDK's operation manager (not served on Maven Central): removing a
// task's operation forgets its last-update time, so a rescheduled task starts fresh.
package com.appnext.base.operations;

import android.os.Bundle;

import com.appnext.base.data.model.Task;
import com.appnext.base.utils.PreferencesStore;

public class OperationManager {

    private static final OperationManager INSTANCE = new OperationManager();

    private OperationManager() {
    }

    public static OperationManager getInstance() {
        return INSTANCE;
    }

    public void removeOperation(String key, Task task, Bundle extras, Object listener) {
        PreferencesStore.getInstance().remove(key + "_lastupdate");
    }
}
