/*
 * Builds an ACTION_SEND intent for one video file and shows the system chooser. onClick takes the
 * file from the stop screen's path, and the static share serves any caller that has a context and
 * a file.
 */
package com.norvirio.screenrecorder.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Shares the stop screen's recording through the chooser; the list's more menu shares through {@link #share}.
 */
public final class ShareClickListener implements View.OnClickListener {

    private StopActivity activity;

    ShareClickListener(StopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A new File is built from the stored path each time; the file is not checked to exist.
        share(activity.context, new File(activity.filePath));
    }

    public static void share(Context context, File file) {
        // The extension is the text after the last dot, for example "clip.mp4" gives
        // "mp4". With no dot, lastIndexOf returns -1 and the whole name is used.
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent shareTo = new Intent(Intent.ACTION_SEND);
        Uri uri;
        // From N on a file:// Uri may not leave the app, so the file goes through the FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The flag lets the receiving app read the content Uri the provider hands out.
            shareTo.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the one the FileProvider is declared with, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "com.norvirio.screenrecorder.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        shareTo.setDataAndType(uri, mimeType);
        shareTo.setType("video/mp4");
        // ACTION_SEND receivers read the shared file from EXTRA_STREAM.
        shareTo.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareTo, "Share video using"));
    }
}
