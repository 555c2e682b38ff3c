// Stand-in for the scheduler SDK's error logger (not served on Maven Central): writes the error to
// the Android log.
package com.appnext.core;

import android.util.Log;

public class ErrorLogger {

    private static final String TAG = "ErrorLogger";

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
