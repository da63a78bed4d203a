// Stand-in for play-services-base's ImageManager (not served here): loads an image from a
// content/file/resource URI on the device; a missing image gives the placeholder resource, drawn
// into a bitmap as the real manager hands out bitmaps. See README, "Stand-ins".
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public final class ImageManager {
    public interface OnImageLoadedListener {
        void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
    }

    private final Context context;

    private ImageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageManager create(Context context) {
        return new ImageManager(context);
    }

    public void loadImage(ImageView imageView, Uri uri) {
        // Loads on the calling thread, while the real manager loads in the background.
        imageView.setImageURI(uri);
    }

    public void loadImage(OnImageLoadedListener listener, Uri uri, int placeholderResId) {
        Bitmap bitmap = null;
        if (uri != null) {
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        boolean loaded = bitmap != null;
        if (!loaded) {
            Drawable placeholder = context.getResources().getDrawable(placeholderResId, null);
            bitmap = Bitmap.createBitmap(Math.max(1, placeholder.getIntrinsicWidth()), Math.max(1, placeholder.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            placeholder.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            placeholder.draw(new Canvas(bitmap));
        }
        listener.onImageLoaded(uri, new BitmapDrawable(context.getResources(), bitmap), loaded);
    }
}
