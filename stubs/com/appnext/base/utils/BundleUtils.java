// Stand-in for the scheduler SDK's bundle helper (not served on Maven Central): copies the values a
// PersistableBundle can hold out of a Bundle; other types are skipped.
package com.appnext.base.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BundleUtils {

    /**
     * Copies String, Integer, Long, Double, Boolean, String[], int[], long[] and double[] values.
     * PersistableBundle takes booleans only from API 22, so on API 21 Boolean values are skipped.
     * A null bundle gives null.
     */
    public static PersistableBundle toPersistableBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        PersistableBundle result = new PersistableBundle();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                result.putString(key, (String) value);
            } else if (value instanceof Integer) {
                result.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                result.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Double) {
                result.putDouble(key, ((Double) value).doubleValue());
            } else if (value instanceof Boolean) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    result.putBoolean(key, ((Boolean) value).booleanValue());
                }
            } else if (value instanceof String[]) {
                result.putStringArray(key, (String[]) value);
            } else if (value instanceof int[]) {
                result.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                result.putLongArray(key, (long[]) value);
            } else if (value instanceof double[]) {
                result.putDoubleArray(key, (double[]) value);
            }
        }
        return result;
    }
}
