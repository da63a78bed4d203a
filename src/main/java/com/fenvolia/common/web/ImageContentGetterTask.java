/*
 * Runs ImageManager.getCacheImageContent as a CallbackFutureTask whose result is a Uri rather than
 * a Bitmap. The getter issues the request with the context, url and fileName from its arguments,
 * and passes the callback's Uri to setResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.net.Uri;

import com.fenvolia.common.ArgsCallable;
import com.fenvolia.common.TaskArgs;
import com.fenvolia.common.CallbackFutureTask;

import x4.Callback;

public class ImageContentGetterTask extends CallbackFutureTask<ImageContentGetterTask.ImageGetterArguments,Void,Uri, ImageContentGetterTask.ImageGetter> {

    public ImageContentGetterTask(ImageGetter callable) {
        super(callable);
    }

    public static class ImageGetterArguments extends TaskArgs{
        public Context context;
        public String url;
        public String fileName;
    }

    public static class ImageGetter extends ArgsCallable<ImageGetterArguments, Void, Uri>{
        public ImageGetter(ImageGetterArguments args) {
            super(args);
        }

        @Override
        protected boolean doOnStart(ImageGetterArguments args) {
            // Unlike the bitmap getters, this call takes no size or download flags; only context,
            // url and fileName are passed on.
            ImageManager.getCacheImageContent(args.context, args.url, args.fileName, new Callback<Uri>() {
                @Override
                public void run(Uri uri) {
                    setResult(uri);
                }
            });
            // Returning true does not mean the Uri is ready; it arrives later through setResult.
            return true;
        }
    }

}
