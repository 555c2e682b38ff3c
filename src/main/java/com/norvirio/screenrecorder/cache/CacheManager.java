/*
 * Creates the cache folder and any missing parents when the constructor runs; the object itself
 * keeps no state.
 */
package com.norvirio.screenrecorder.cache;

import android.content.Context;

import java.io.File;

/**
 * Makes sure the app's cache folder, where the thumbnail loader keeps its files, exists.
 */
public final class CacheManager {
    public CacheManager(Context context) {
        File cacheDir = context.getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }
}
