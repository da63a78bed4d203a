/*
 * Stores image bytes in the image cache and serves them to other apps through content URIs whose
 * authority is the app's package name. GetContentUri with contents writes the file and returns a
 * URI that ends in its file name. openFile turns that last path segment back into a cache path
 * through ImageManager.getCachedImage. Only reading is supported, and the other provider
 * operations return empty values.
 */
package com.fenvolia.common.web;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fenvolia.common.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ContentProviderImageManager extends ContentProvider {

	public static Uri GetContentUri(Context context, String filename) {
		return Uri.parse("content://" + context.getPackageName() + String.format("/%s", filename));
	}
	
	public static String GetContentUriString(Context context, String filename, byte[] contents) throws IOException {
		Uri uri = GetContentUri(context, filename, contents);
		if (uri != null)
			return uri.toString();
		else
			return null;
		
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
		// Any mode other than "r", or a cached file that does not exist, gives null instead of a
		// descriptor.
		if ("r".equals(mode)) {
			String filename = ImageManager.getCachedImage(getContext(), uri.getLastPathSegment());
			if (new File(filename).exists())
				return ParcelFileDescriptor.open(new File(filename), ParcelFileDescriptor.MODE_READ_ONLY);
		}
		return null;
	}

	public static Uri GetContentUri(Context context, String filename, byte[] contents) throws IOException {
		File file = new File(ImageManager.getCachedImage(context, filename));
		File parent = file.getParentFile();
		if (parent != null)
			StorageUtil.ensureDirectory(parent);
		// Any existing file at that cache path is overwritten.
		OutputStream out = new FileOutputStream(file);
	    out.write(contents);
    	out.flush();
        out.close();
		// Only the file's name goes into the URI, which matches the single segment openFile reads
		// back.
		return GetContentUri(context, file.getName());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
