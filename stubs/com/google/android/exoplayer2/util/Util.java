// Stand-in for the media player library's utility class (not served on Maven Central):
// getUserAgent() builds a user-agent string from the app name and its version.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class Util {

    public static String getUserAgent(Context context, String appName) {
        String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            if (versionName == null) {
                versionName = "?";
            }
        } catch (Exception e) {
            versionName = "?";
        }
        // No library version is added at the end, unlike ExoPlayer, which ends this string with
        // its own version.
        return appName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
