/*
 * Wraps one shared Universal Image Loader instance that shows video thumbnails. initImageLoader
 * must run first; until then displayThumbnail returns without loading anything. The loader fetches
 * images through VideoThumbnailLoader, so video file URIs become frame images.
 */
package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {
    private static ImageLoader loader;
    private static DisplayImageOptions displayOptions;
    private ImageLoaderHelper() {
    }
    public static void displayThumbnail(int thumbnailCacheSize,String thumbUri,ImageView thumb,ImageLoadingListener callback){
        if (loader == null) {
            return ;
        }
        ImageViewAware thumbAware = new ImageViewAware(thumb,true);
        if (displayOptions == null) {
            // Built once on the first display and then reused: images are cached in memory but not
            // on disk, EXIF orientation is applied, and RGB_565 uses two bytes per pixel instead
            // of four.
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        loader.displayImage(thumbUri, thumbAware, displayOptions, callback);
    }
    public static void initImageLoader(Context ctx) {
        // Ten threads decode in parallel, and LIFO order serves the newest requests first, such as
        // views just scrolled onto the screen.
        ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(ctx)
                .threadPoolSize(10)
                .memoryCacheSizePercentage(50).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(50)
                        .memoryCache(new WeakMemoryCache())
                .imageDownloader(new VideoThumbnailLoader(ctx))
                .build();
        loader = ImageLoader.getInstance();
        loader.init(loaderConfig);
    }

}
