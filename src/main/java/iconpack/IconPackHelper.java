/*
 * Turns an icon-pack URI into a Bitmap: the authority names the pack's package and the last path
 * segment names the drawable. Each failing step is reported as an IOException. A BitmapDrawable
 * hands back its own bitmap, and any other drawable is drawn onto a new bitmap.
 */
package iconpack;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.fenvolia.common.App;

import java.io.IOException;

/**
 * Renders icon-pack drawables addressed by "icon-pack://package/drawableName" URIs.
 */
public class IconPackHelper {

    /** Loads the drawable named by the Uri's path from the pack named by its authority. */
    public static Bitmap getIconBitmap(Uri uri) throws IOException {
        String packageName = uri.getAuthority();
        String name = uri.getLastPathSegment();
        if (packageName == null || name == null) throw new IOException("Invalid icon pack uri: " + uri);
        Resources res;
        try {
            res = App.getAppContext().getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the missing-package error as an IOException and keeps it as the cause.
            throw new IOException("Icon pack not installed: " + packageName, e);
        }
        int id = res.getIdentifier(name, "drawable", packageName);
        if (id == 0) throw new IOException("Icon not found: " + uri);
        Drawable drawable;
        try {
            // getDrawable with a theme argument exists from API 21; older releases use the
            // one-argument overload.
            drawable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? res.getDrawable(id, null) : res.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            throw new IOException("Icon not loadable: " + uri, e);
        }
        if (drawable == null) throw new IOException("Icon not loadable: " + uri);
        return toBitmap(drawable);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // Returns the drawable's own bitmap object, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Some drawables report -1 for intrinsic size, and clamping to at least 1 keeps
        // createBitmap from rejecting zero or negative sizes.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws within its bounds, so they are set to the full bitmap before drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
