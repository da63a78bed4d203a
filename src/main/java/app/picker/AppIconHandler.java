/*
 * Picasso request handler that serves installed apps' icons for URIs with the "app-icon" scheme,
 * whose scheme-specific part is the package name. buildUri makes such URIs, and AppItem stores one
 * as its image URL. canHandleRequest claims them by scheme, and load gets the icon bitmap through
 * ImageManager using the PackageManager taken at construction.
 */
package app.picker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenvolia.common.web.ImageManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class AppIconHandler extends RequestHandler {
    private PackageManager packageManager;

    public AppIconHandler(Context context)
    {
        packageManager = context.getPackageManager();
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "app-icon".equals(data.uri.getScheme());
    }
    
    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        String packageName = data.uri.getSchemeSpecificPart();
        Bitmap icon = ImageManager.getAppIcon(packageManager, packageName, null, null);
        // Reported as a disk load because the icon comes from installed packages, not the network.
        return new RequestHandler.Result(icon, Picasso.LoadedFrom.DISK);
    }
    
    public static Uri buildUri(String packageName)
    {
        return Uri.fromParts("app-icon", packageName, null);
    }
}
