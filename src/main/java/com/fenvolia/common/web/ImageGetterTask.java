/*
 * Runs ImageManager.getImage as a CallbackFutureTask that yields a Bitmap. The caller supplies the
 * url, an optional size and a cache flag in ImageGetterArguments. The getter forwards them and
 * hands the callback's bitmap to setResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.ArgsCallable;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.CallbackFutureTask;

import x4.Callback;

public class ImageGetterTask extends CallbackFutureTask<ImageGetterTask.ImageGetterArguments,Void,Bitmap, ImageGetterTask.ImageGetter> {

    public ImageGetterTask(ImageGetter callable) {
        super(callable);
    }

    public static class ImageGetterArguments extends TaskArgs{
        public Context context;
        public String url;
        /**
         * Defaults to true, so the cache is used unless the caller clears this flag.
         */
        public boolean useCache = true;
        public Integer width;
        public Integer height;
    }

    public static class ImageGetter extends ArgsCallable<ImageGetterArguments, Void, Bitmap>{
        public ImageGetter(ImageGetterArguments args) {
            super(args);
        }

        @Override
        protected boolean doOnStart(ImageGetterArguments args) {
            // Width and height are passed before useCache, in the order getImage takes them.
            ImageManager.getImage(args.context, args.url, new Callback<Bitmap>() {
                @Override
                public void run(Bitmap bitmap) {
                    setResult(bitmap);
                }
            }, args.width,args.height, args.useCache);
            return true;
        }
    }

}
