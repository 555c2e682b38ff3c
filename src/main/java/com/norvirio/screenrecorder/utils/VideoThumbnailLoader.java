/*
 * Image downloader that turns file URIs into a picture of a video frame and passes every other
 * scheme to the default downloader.
 */
package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class VideoThumbnailLoader extends BaseImageDownloader {
    VideoThumbnailLoader(Context context) {
        super(context);
    }

    @Override
    public final InputStream getStream(String uri, Object extra) throws IOException {
        if (Scheme.ofUri(uri) == Scheme.FILE) {
            // crop strips the file scheme prefix to give a plain path. The frame is then
            // compressed to JPEG at quality 90 in memory, so the image loader can decode it like
            // any downloaded stream.
            Bitmap bm = ThumbnailUtils.createVideoThumbnail(Scheme.ofUri(uri).crop(uri), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, jpegStream);
            return new ByteArrayInputStream(jpegStream.toByteArray());
        }
        return super.getStream(uri, extra);
    }
}
