package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

final class VideoThumbnailLoader extends com.a.a.b.d.a {
    VideoThumbnailLoader(Context context) {
        super(context);
    }

    @Override
    public final InputStream a(String uri, Object extra) {
        if (com.a.a.b.d.d.a(uri) == com.a.a.b.d.d.FILE) {
            InputStream inputStream;
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(com.a.a.b.d.d.a(uri).c(uri), 2);
            ByteArrayOutputStream baS = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, baS);
            byte[] bitmapByte = baS.toByteArray();
            inputStream = new ByteArrayInputStream(bitmapByte);
            return inputStream;
        }
        return super.a(uri, extra);
    }
}
