package com.fenvolia.common.web;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.fenvolia.common.App;
import com.fenvolia.common.FileSource;
import com.fenvolia.common.Md5Util;
import com.fenvolia.common.Util;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import app.picker.AppIconHandler;
import app.picker.IconPackHandler;
import app.picker.ResourceImageHandler;

/**
 * Loads images with Picasso, caches them as files in the app cache dir and draws small bitmaps.
 * The Kotlin helpers of this package live in the ImageManagerKt facade (ImageFunctions.kt).
 */
public class ImageManager {
	private static final String TAG = "ImageManager";
	private static final String ANDROID_RESOURCE_PREFIX = ContentResolver.SCHEME_ANDROID_RESOURCE + "://";
	/** Cache sub folder holding cached image files, served as content://packageName/fileName. */
	private static final String CACHE_FOLDER = "images";
	private static final int DEFAULT_TEXT_ICON_SIZE_DP = 16;

	/**
	 * Built lazily under the class lock; deleteCachedImage reads it under the same lock without
	 * building it.
	 */
	private static Picasso picasso;

	/**
	 * Shared Picasso built on the app context, with the app-icon, icon-pack and android.resource
	 * request handlers.
	 */
	public static synchronized Picasso getPicasso() {
		if (picasso == null) {
			// Built on App.getAppContext() rather than a caller's context, since the shared
			// instance outlives any one call.
			Context context = App.getAppContext();
			picasso = new Picasso.Builder(context)
					.addRequestHandler(new AppIconHandler(context))
					.addRequestHandler(new IconPackHandler(context))
					.addRequestHandler(new ResourceImageHandler(context))
					.build();
		}
		return picasso;
	}

	/**
	 * Loads the image at url at full size. Blocks, so never call it on the main thread.
	 */
	public static Bitmap getImage(Context context, String url) {
		return getImage(context, url, null, null);
	}

	/**
	 * Loads the image at url, scaled to fit inside width x height when both are positive. Android
	 * resource URLs are decoded directly, anything else goes through Picasso, which blocks, so
	 * never call it on the main thread. Returns null when the image can't be loaded.
	 */
	public static Bitmap getImage(Context context, String url, Integer width, Integer height) {
		return loadImage(context, url, width, height, false);
	}

	/**
	 * Returns the picture at url, cached as fileName in the image cache. An existing cache file is
	 * decoded unless skipCache is true; otherwise the image is loaded and written to the cache. The
	 * result is resized to width x height when given. Blocks, so never call it on the main thread.
	 */
	public static Bitmap getCacheImageBitmap(Context context, String url, String fileName, Boolean skipCache, Integer width, Integer height) {
		if (Util.isEmpty(url))
			return null;
		// An empty fileName falls back to the name FileSource derives from url.
		File file = getCachedImageFile(context, !Util.isEmpty(fileName) ? fileName : FileSource.fileNameOf(url));
		boolean useCache = !skipCache;
		// A cache file that fails to decode is ignored, and the image is fetched again and written
		// over it.
		if (useCache && file.isFile()) {
			Bitmap cached = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (cached != null)
				return resize(cached, width, height);
		}
		// Loaded at full size so the cache file keeps the original; only the returned copy is
		// resized. Skipping the file cache also skips Picasso's caches.
		Bitmap bitmap = loadImage(context, url, null, null, !useCache);
		if (bitmap == null)
			return null;
		// A failed write doesn't fail the call: the loaded bitmap is still returned, just not
		// cached.
		writeBitmap(bitmap, file);
		return resize(bitmap, width, height);
	}

	/**
	 * Content Uri of the cached copy of the picture at url, named fileName. The picture is loaded
	 * and cached first if it isn't yet. Returns null when there is no such image.
	 */
	public static Uri getCacheImageContent(Context context, String url, String fileName) {
		String name = !Util.isEmpty(fileName) ? fileName : FileSource.fileNameOf(url);
		if (Util.isEmpty(name))
			return null;
		File file = getCachedImageFile(context, name);
		if (!file.isFile()) {
			Bitmap bitmap = getCacheImageBitmap(context, url, name, false, null, null);
			// The file is checked again because the image can load while writing it to the cache
			// fails.
			if (bitmap == null || !file.isFile())
				return null;
		}
		return getContentUri(context, file.getName());
	}

	/**
	 * Deletes the cached image fileName (or the one named after url) and drops url from Picasso's
	 * memory cache. Returns whether a cache file was deleted.
	 */
	public static boolean deleteCachedImage(Context context, String fileName, String url) {
		String name = fileName;
		if (Util.isEmpty(name) && !Util.isEmpty(url))
			name = FileSource.fileNameOf(url);
		boolean deleted = false;
		if (!Util.isEmpty(name)) {
			File file = getCachedImageFile(context, name);
			// isFile first, so a missing name or a directory reports false without trying to
			// delete.
			deleted = file.isFile() && file.delete();
		}
		Picasso current;
		// Read under the class lock rather than through getPicasso, so deleting never builds a
		// Picasso instance just to invalidate it.
		synchronized (ImageManager.class) {
			current = picasso;
		}
		if (current != null && !Util.isEmpty(url))
			current.invalidate(url);
		return deleted;
	}

	/**
	 * Draws text centered on a bitmap that fits it. textSizeDp is the text size in dp (16 when it
	 * isn't a number); textColor defaults to white and backgroundColor to transparent.
	 */
	public static Bitmap getTextIconBitmap(Context context, String text, String textSizeDp, Integer textColor, Integer backgroundColor) {
		if (Util.isEmpty(text))
			return null;
		float sizeDp = DEFAULT_TEXT_ICON_SIZE_DP;
		try {
			sizeDp = Float.parseFloat(textSizeDp.trim());
		} catch (NumberFormatException e) {
			sizeDp = DEFAULT_TEXT_ICON_SIZE_DP;
		}
		float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, context.getResources().getDisplayMetrics());
		// A zero or negative size gives no bitmap rather than an empty one.
		if (textSizePx <= 0)
			return null;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSizePx);
		paint.setColor(textColor != null ? textColor : Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);

		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Padding is an eighth of the text size, at least 1 px; e.g. 16 dp at density 2 is 32 px
		// text with 4 px padding.
		int padding = Math.max(1, Math.round(textSizePx / 8));
		int textWidth = (int) Math.ceil(paint.measureText(text));
		int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		// At least 1 px each way, since createBitmap rejects zero sizes.
		int width = Math.max(1, textWidth + 2 * padding);
		int height = Math.max(1, textHeight + 2 * padding);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (backgroundColor != null)
			canvas.drawColor(backgroundColor);
		// Baseline placed so the ascent-to-descent box is centered vertically.
		float baseline = height / 2f - (metrics.ascent + metrics.descent) / 2f;
		// x is the horizontal center because the paint aligns text to CENTER.
		canvas.drawText(text, width / 2f, baseline, paint);
		return bitmap;
	}

	/**
	 * The drawable as a bitmap: a BitmapDrawable's own bitmap, else the drawable drawn on a new
	 * bitmap of its intrinsic size (1x1 when it has none).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// A BitmapDrawable without a bitmap falls through and is drawn like any other
			// drawable.
			if (bitmap != null)
				return bitmap;
		}
		// Drawables with no intrinsic size report -1, hence the minimum of 1.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are saved and restored so whoever else shows this drawable keeps its layout
		// after it is drawn here.
		Rect oldBounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return bitmap;
	}

	/**
	 * Scales bitmap to width x height. With only one size the other keeps the aspect ratio; with
	 * none (or non-positive ones), or a null bitmap, the bitmap is returned as is.
	 */
	public static Bitmap resize(Bitmap bitmap, Integer width, Integer height) {
		if (bitmap == null)
			return null;
		// Zero or negative sizes count as not given.
		Integer w = width != null && width > 0 ? width : null;
		Integer h = height != null && height > 0 ? height : null;
		if (w == null && h == null)
			return bitmap;
		int sourceWidth = bitmap.getWidth();
		int sourceHeight = bitmap.getHeight();
		if (sourceWidth <= 0 || sourceHeight <= 0)
			return bitmap;
		// e.g. a 200x100 bitmap with only height 50 gives width round(200 * 0.5) = 100.
		if (w == null)
			w = Math.max(1, Math.round(sourceWidth * (h / (float) sourceHeight)));
		if (h == null)
			h = Math.max(1, Math.round(sourceHeight * (w / (float) sourceWidth)));
		// w and h unbox here, so this compares values; an unchanged size returns the same
		// instance, not a copy.
		if (w == sourceWidth && h == sourceHeight)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * Icon of the image at imageUrlOrPath sized to fit width x height, or null when there is no
	 * image or the API is below 23. Blocks, so never call it on the main thread.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public static Icon getIcon(Context context, String imageUrlOrPath, int width, int height) {
		// Icon.createWithBitmap needs API 23 (M).
		if (Util.isEmpty(imageUrlOrPath) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return null;
		Bitmap bitmap = getImage(context, imageUrlOrPath, width, height);
		if (bitmap == null)
			return null;
		return Icon.createWithBitmap(bitmap);
	}

	/**
	 * Uri of a local copy of the image, for message data: content Uris are returned as they are,
	 * anything else is loaded and written to the image cache, and its content Uri returned. Null
	 * when the image can't be loaded. Blocks, so never call it on the main thread.
	 */
	public static Uri getImageLocalDataUri(Context context, String image) {
		if (Util.isEmpty(image))
			return null;
		// Only the scheme is checked; the content Uri is not opened here.
		if (image.startsWith(ContentResolver.SCHEME_CONTENT + ":"))
			return Uri.parse(image);
		Bitmap bitmap = getImage(context, image);
		if (bitmap == null)
			return null;
		// Named after the MD5 of the image string, so the same string always maps to the same
		// cache file and a later call overwrites it; the .png name makes writeBitmap use PNG.
		File file = getCachedImageFile(context, "local_" + Md5Util.md5(new ByteArrayInputStream(image.getBytes(StandardCharsets.UTF_8))) + ".png");
		if (!writeBitmap(bitmap, file))
			return null;
		return getContentUri(context, file.getName());
	}

	/**
	 * The launcher icon of packageName as a bitmap, resized when sizes are given, or null when the
	 * package isn't installed.
	 */
	public static Bitmap getAppIcon(PackageManager packageManager, String packageName, Integer width, Integer height) {
		if (Util.isEmpty(packageName))
			return null;
		try {
			Drawable icon = packageManager.getApplicationIcon(packageName);
			return resize(drawableToBitmap(icon), width, height);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Decodes an android.resource://package/type/name or android.resource://package/id URL at
	 * full size. Throws when the package is not installed; null when the resource is missing.
	 */
	public static Bitmap getAndroidResourceBitmap(Context context, String url) throws PackageManager.NameNotFoundException {
		return getAndroidResourceBitmap(context, url, null, null);
	}

	/**
	 * Decodes an android.resource://package/type/name or android.resource://package/id URL,
	 * resized when sizes are given. Throws when the package is not installed; null when the
	 * resource is missing.
	 */
	public static Bitmap getAndroidResourceBitmap(Context context, String url, Integer width, Integer height) throws PackageManager.NameNotFoundException {
		if (context == null)
			return null;
		// The app's own resources are read directly; other packages go through PackageManager,
		// which throws when the package isn't installed.
		String packageName = Uri.parse(url).getAuthority();
		if (packageName != null && packageName.equals(context.getPackageName()))
			return decodeAndroidResource(context.getResources(), url, width, height);
		return getAndroidResourceBitmap(context.getPackageManager(), url, width, height);
	}

	/**
	 * Same as the Context overload, reading the resources of the URL's package through
	 * packageManager. Throws when the package is not installed; null when the resource is missing.
	 */
	public static Bitmap getAndroidResourceBitmap(PackageManager packageManager, String url, Integer width, Integer height) throws PackageManager.NameNotFoundException {
		String packageName = Uri.parse(url).getAuthority();
		if (Util.isEmpty(packageName))
			return null;
		Resources resources = packageManager.getResourcesForApplication(packageName);
		return decodeAndroidResource(resources, url, width, height);
	}

	/**
	 * Resolves the resource of an android.resource URL in resources (by id, or by type and name)
	 * and draws it on a bitmap, resized when sizes are given. Null when it can't be found.
	 */
	private static Bitmap decodeAndroidResource(Resources resources, String url, Integer width, Integer height) {
		Uri uri = Uri.parse(url);
		String packageName = uri.getAuthority();
		if (Util.isEmpty(packageName))
			return null;
		List<String> segments = uri.getPathSegments();
		int id = 0;
		// One path segment is a numeric id, two are type and name; any other count leaves id at 0
		// and returns null.
		if (segments.size() == 1) {
			try {
				id = Integer.parseInt(segments.get(0));
			} catch (NumberFormatException e) {
				return null;
			}
		} else if (segments.size() == 2) {
			// getIdentifier returns 0 when there is no such resource.
			id = resources.getIdentifier(segments.get(1), segments.get(0), packageName);
		}
		if (id == 0)
			return null;
		try {
			// With a null theme, themed attributes in the drawable are not resolved.
			Drawable drawable = resources.getDrawable(id, null);
			return resize(drawableToBitmap(drawable), width, height);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * Shows bitmap on view when there is one, else loads url into it asynchronously with Picasso,
	 * fitted inside size x size when size is positive. With neither the view is cleared.
	 */
	public static void setImageOnView(ImageView view, Bitmap bitmap, String url, int size) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		if (Util.isEmpty(url)) {
			view.setImageDrawable(null);
			return;
		}
		// Picasso loads asynchronously here, so unlike getImage this can be called on the main
		// thread.
		RequestCreator request = getPicasso().load(normalizeUrl(url));
		if (size > 0)
			request = request.resize(size, size).centerInside();
		request.into(view);
	}

	/**
	 * Shared loader for getImage and getCacheImageBitmap; skipCache bypasses Picasso's memory and
	 * HTTP caches.
	 */
	private static Bitmap loadImage(Context context, String url, Integer width, Integer height, boolean skipCache) {
		if (Util.isEmpty(url))
			return null;
		if (url.startsWith(ANDROID_RESOURCE_PREFIX)) {
			try {
				return getAndroidResourceBitmap(context, url, width, height);
			} catch (PackageManager.NameNotFoundException e) {
				Log.w(TAG, "Package not found for " + url, e);
				return null;
			}
		}
		try {
			RequestCreator request = getPicasso().load(normalizeUrl(url));
			// Resized only when both sizes are positive, since centerInside needs a target width
			// and height.
			if (width != null && height != null && width > 0 && height > 0)
				request = request.resize(width, height).centerInside();
			if (skipCache)
				request = request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.networkPolicy(NetworkPolicy.NO_CACHE);
			return request.get();
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "Could not load image " + url, e);
			return null;
		}
	}

	/**
	 * Turns an absolute path into a file:// URL; other strings are returned as they are.
	 */
	private static String normalizeUrl(String url) {
		return url.startsWith("/") ? "file://" + url : url;
	}

	/**
	 * Path of the cached image fileName (cacheDir/images/fileName), whether or not it exists yet.
	 */
	public static String getCachedImage(Context context, String fileName) {
		return getCachedImageFile(context, fileName).getAbsolutePath();
	}

	/**
	 * The file for fileName in the image cache folder, cacheDir/images/fileName.
	 */
	private static File getCachedImageFile(Context context, String fileName) {
		// Only the last path part of fileName is used, e.g. "a/b.png" maps to images/b.png.
		return new File(new File(context.getCacheDir(), CACHE_FOLDER), new File(fileName).getName());
	}

	/**
	 * content://packageName/fileName, the form ContentProviderImageManager serves from the image
	 * cache.
	 */
	private static Uri getContentUri(Context context, String fileName) {
		return new Uri.Builder()
				.scheme(ContentResolver.SCHEME_CONTENT)
				.authority(context.getPackageName())
				.appendPath(fileName)
				.build();
	}

	/**
	 * Compresses bitmap into file (JPEG for .jpg/.jpeg names, else PNG) through a temp file that
	 * is then renamed. Returns whether the file was written.
	 */
	private static boolean writeBitmap(Bitmap bitmap, File file) {
		File parent = file.getParentFile();
		// The cache folder is created on the first write.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs())
			return false;
		String name = file.getName().toLowerCase(Locale.US);
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			format = Bitmap.CompressFormat.JPEG;
		// Written to a .tmp sibling first, so a half-written image doesn't show up under the real
		// name.
		File temp = new File(parent, file.getName() + ".tmp");
		boolean written;
		OutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			// Quality 100; PNG, being lossless, ignores it.
			written = bitmap.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.w(TAG, "Could not write " + file, e);
			written = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// A failed close can mean the data never reached the file, so it also counts
					// as a failed write.
					written = false;
				}
			}
		}
		if (!written) {
			temp.delete();
			return false;
		}
		// The old file is removed first rather than relying on renameTo to replace it.
		if (file.exists() && !file.delete()) {
			temp.delete();
			return false;
		}
		return temp.renameTo(file);
	}

}
