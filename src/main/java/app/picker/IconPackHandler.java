/*
 * Picasso request handler for icon-pack URIs. buildUri puts the icon pack's package in the
 * authority and the resource name in the path, and load passes the whole URI to IconPackHelper to
 * get the bitmap.
 */
package app.picker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import iconpack.IconPackHelper;

import java.io.IOException;

public class IconPackHandler extends RequestHandler {
    private PackageManager packageManager;

    public IconPackHandler(Context context)
    {
        packageManager = context.getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "icon-pack".equals(data.uri.getScheme());
    }
    
    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        Bitmap bitmap =  IconPackHelper.getIconBitmap(data.uri);
        // Marked as a disk load, as in the other handlers, since nothing is fetched from the
        // network.
        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
    }
    
    public static Uri buildUri(String packageName, String resourceName)
    {
        return new Uri.Builder().scheme("icon-pack").authority(packageName).path(resourceName).build();
    }

}
