/*
 * Picasso request handler for android.resource URIs: it claims requests by scheme and decodes the
 * resource bitmap through ImageManager, using the PackageManager taken at construction.
 */
package app.picker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.fenvolia.common.web.ImageManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class ResourceImageHandler extends RequestHandler {
    private PackageManager packageManager;

    public ResourceImageHandler(Context context)
    {
        packageManager = context.getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "android.resource".equals(data.uri.getScheme());
    }
    
    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        Bitmap bitmap = null;
        try {
            // The whole URI string, scheme included, is passed to ImageManager.
            bitmap =  ImageManager.getAndroidResourceBitmap(packageManager, data.uri.toString(), null, null);
        } catch (PackageManager.NameNotFoundException e) {
            // missing resource: the result carries a null bitmap
        }
        // Marked as a disk load, as in the other handlers.
        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
