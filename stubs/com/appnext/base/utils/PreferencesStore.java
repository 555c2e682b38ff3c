// Stand-in for the scheduler SDK's preferences store (not served on Maven Central): keeps longs in
// memory (a ConcurrentHashMap), since no Context reaches it from its callers; values last as long as
// the process.
package com.appnext.base.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferencesStore {

    private static final PreferencesStore INSTANCE = new PreferencesStore();

    private final Map<String, Long> values = new ConcurrentHashMap<String, Long>();

    private PreferencesStore() {
    }

    public static PreferencesStore getInstance() {
        return INSTANCE;
    }

    public long getLong(String key, long defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        Long value = values.get(key);
        return value == null ? defaultValue : value.longValue();
    }

    public void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        values.put(key, Long.valueOf(value));
    }

    public void remove(String key) {
        if (key == null) {
            return;
        }
        values.remove(key);
    }
}
