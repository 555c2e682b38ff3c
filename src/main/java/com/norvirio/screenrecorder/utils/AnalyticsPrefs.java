/*
 * Keeps counters and boolean flags in a private preferences file. One editor, created in the
 * constructor, is reused for every change. Reads go straight to the preferences, and each write
 * ends with commitChanges.
 */
package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

public final class AnalyticsPrefs {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AnalyticsPrefs(Context context) {
        this.prefs = context.getSharedPreferences("com.example.analytics", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    private void commitChanges() {
        // apply only exists from API 9, so older devices use the synchronous commit; apply updates
        // memory at once and writes to disk in the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public final long incrementCounter(String key) {
        // A missing key reads as 0, so the first call for a key stores and returns 1.
        long value = this.prefs.getLong(key, 0) + 1;
        this.editor.putLong(key, value);
        commitChanges();
        return value;
    }

    public final void markFlag(String key, boolean value) {
        this.editor.putBoolean(key, value);
        commitChanges();
    }

    public final boolean isFlagSet(String key) {
        if (this.prefs == null) {
            Log.e("Analytics", "Prefs is null");
        }
        try {
            return this.prefs.getBoolean(key, false);
        } catch (Exception e) {
            Log.e("", "Exception in getBoolean", e);
            return false;
        }
    }
}
