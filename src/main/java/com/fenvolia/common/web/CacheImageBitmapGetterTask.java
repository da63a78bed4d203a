/*
 * Runs ImageManager.getCacheImageBitmap as a CallbackFutureTask. The caller fills an
 * ImageGetterArguments, wraps it in an ImageGetter and passes that to the task constructor. When
 * the getter starts, it issues the cached-bitmap request and stores the bitmap from the callback
 * as the task's result.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.ArgsCallable;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.CallbackFutureTask;

import x4.Callback;

public class CacheImageBitmapGetterTask extends CallbackFutureTask<CacheImageBitmapGetterTask.ImageGetterArguments,Void,Bitmap, CacheImageBitmapGetterTask.ImageGetter> {

    public CacheImageBitmapGetterTask(ImageGetter callable) {
        super(callable);
    }

    public static class ImageGetterArguments extends TaskArgs{
        public Context context;
        public String url;
        public String fileName;
        public Integer width;
        public Integer height;
        public boolean forceDownload;
    }

    public static class ImageGetter extends ArgsCallable<ImageGetterArguments, Void, Bitmap>{
        public ImageGetter(ImageGetterArguments args) {
            super(args);
        }

        @Override
        protected boolean doOnStart(ImageGetterArguments args) {
            // Every input is read from the args passed to this call; width and height are boxed
            // Integers and are forwarded as they are, null included.
            ImageManager.getCacheImageBitmap(args.context, args.url, args.fileName, new Callback<Bitmap>() {
                @Override
                public void run(Bitmap bitmap) {
                    setResult(bitmap);
                }
            }, args.forceDownload, args.width, args.height);
            // True is returned as soon as the request is issued; the bitmap reaches the task
            // separately, through setResult, when the callback runs.
            return true;
        }
    }

}
