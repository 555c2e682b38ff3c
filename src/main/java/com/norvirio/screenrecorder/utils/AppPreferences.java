/*
 * Turns each resource id into its key string through the stored context, then reads or writes one
 * named preferences file.
 */
package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences keyed by string resource ids, over the file the preference screens bind to. Writes
 * collect in one editor until save, apply or commit.
 */
public final class AppPreferences {
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One editor serves the object's whole lifetime: every put adds to it, and nothing is stored
     * until commit or apply.
     */
    private final SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.norvirio.screenrecorder.prefs.default", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public final boolean getBoolean(int keyRes, int boolDefRes) {
        return prefs.getBoolean(context.getString(keyRes), context.getResources().getBoolean(boolDefRes));
    }

    // List preferences store their values as strings.
    public final int getStringAsInt(int keyRes, int strDefRes) {
        // Throws NumberFormatException if the stored string is not a whole number.
        return Integer.parseInt(getString(keyRes, strDefRes));
    }

    public final Integer getInt(int keyRes, int defaultValue) {
        // Boxed on return; the primitive default means it is never null.
        return prefs.getInt(context.getString(keyRes), defaultValue);
    }

    public final String getString(int keyRes, int strDefRes) {
        return getStringOrDefault(keyRes, context.getString(strDefRes));
    }

    public final String getStringOrDefault(int keyRes, String defaultValue) {
        return prefs.getString(context.getString(keyRes), defaultValue);
    }

    public final AppPreferences put(int keyRes, Object value) {
        String key = context.getString(keyRes);
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything else is stored through String.valueOf, so a null value is saved as the text
            // null.
            editor.putString(key, String.valueOf(value));
        }
        return this;
    }

    public final boolean save() {
        // Same as commit: it writes synchronously and returns whether the write succeeded.
        return commit();
    }

    public final void apply() {
        // Writes in the background and reports no result.
        editor.apply();
    }

    public final boolean commit() {
        return editor.commit();
    }
}
