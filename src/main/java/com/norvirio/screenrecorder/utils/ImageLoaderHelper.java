package com.norvirio.screenrecorder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f_2;

public class ImageLoaderHelper {
    private static f_2 loader;
    private static d_2 imageLoader;
    static {
        ImageLoaderHelper.class.getName();
    }
    /**
     * Static helpers only; no instances.
     */
    private ImageLoaderHelper() {
    }
    /**
     * Does nothing until initImageLoader has run. Display options are built on first use and then
     * reused; RGB_565 halves bitmap memory.
     */
    public static void displayThumbnail(int thumbnailCacheSize,String thumbUri,ImageView thumb,com.a.a.b.f.a callback){
        if (loader == null) {
            return ;
        }
        com.a.a.b.e.b thumbAware = new com.a.a.b.e.b(thumb,true);
        if (imageLoader == null) {
            e_2 configCreator = new e_2()
                    .a(true).b(true).c(false).d(true).a(com.a.a.b.a.e.d)
                    .a(Bitmap.Config.RGB_565);
            imageLoader = configCreator.a();
        }
        loader.a(thumbUri, thumbAware, imageLoader, (com.a.a.b.f.a) null);
    }
    /**
     * Must run before displayThumbnail, as it alone sets loader. It also registers
     * VideoThumbnailLoader.
     */
    public static void initImageLoader(Context ctx) {
        com.a.a.b.g loaderConfig = new com.a.a.b.i(ctx)
                .b(10)
                .a(50).a()
                .c(com.a.a.b.a.h.b).d(50)
                        .a(new com.a.a.a.b.a.c())
                .a(new VideoThumbnailLoader(ctx))
                .b();
        loader = f_2.a();
        loader.a(loaderConfig);
    }

}
