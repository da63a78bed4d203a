package com.fenvolia.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import callbacks.Callback;

/**
 * Where the app keeps its files: the legacy folder on the external storage root and, from Android
 * 11's storage rules on, a folder in the public Downloads folder.
 */
public class FileUtils {
    /**
     * The legacy folder, named after the app, on the external storage root.
     */
    public static File getExternalAppDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), Util.getAppName());
    }

    /**
     * The folder in Downloads, with the numbered-copy suffix that StorageUtil chose.
     */
    public static File getDefaultDownloadDir(Context context) {
        return getSaveFileLocationFolder(context, true);
    }

    /**
     * Downloads/app name, with or without the saved suffix.
     */
    public static File getSaveFileLocationFolder(Context context, boolean withSuffix) {
        String suffix = withSuffix ? StorageUtil.currentSaveFileLocationSuffix() : null;
        return new File(StorageUtil.getDefaultDownloadsDirectory(), Util.getAppName() + (suffix == null ? "" : suffix));
    }

    public static boolean isHttpUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /**
     * A path or file: URI, as opposed to a web or content address.
     */
    public static boolean isLocalFile(String text) {
        return text != null && (text.startsWith("/") || text.startsWith("file:"));
    }

    /**
     * "file:///sdcard/a.png" gives "/sdcard/a.png"; other text is returned as it is.
     */
    public static String stripFileScheme(String path) {
        if (path == null || !path.startsWith("file:")) return path;
        String stripped = path.substring("file:".length());
        while (stripped.startsWith("//")) stripped = stripped.substring(1);
        return stripped;
    }

    /**
     * Filesystem path of a path, a file: URI or a content: URI (from the provider's data column);
     * null when there is none.
     */
    public static String resolvePathString(Context context, String path) {
        if (isLocalFile(path)) return stripFileScheme(path);
        if (path == null || !path.startsWith("content:")) return null;
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(path), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            // a provider without a data column has no filesystem path
        }
        return null;
    }

    /**
     * Downloads the URL into the app's cache folder under the given name and returns the file.
     */
    public static File loadFileFromUrl(String url, String fileName) throws IOException {
        File file = new File(App.getAppContext().getCacheDir(), fileName);
        copyUrlToFile(url, file);
        return file;
    }

    /**
     * Downloads the URL into a folder of the app's folder; returns the file's path, or null after
     * telling onError why it failed.
     */
    public static String downloadFile(Context context, String url, String folderName, String fileName, Callback<Exception> onError) {
        File folder = new File(getDefaultDownloadDir(context), folderName);
        File file = new File(folder, fileName);
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Can't create " + folder);
            copyUrlToFile(url, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            if (onError != null) onError.run(e);
            return null;
        }
    }

    private static void copyUrlToFile(String url, File file) throws IOException {
        try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) output.write(buffer, 0, read);
        }
    }
}
