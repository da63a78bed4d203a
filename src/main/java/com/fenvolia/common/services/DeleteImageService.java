/*
 * Each time it is started, deletes the one cached image named by the two extras, then stops
 * itself; binding is not offered.
 */
package com.fenvolia.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolia.common.web.ImageManager;

public class DeleteImageService extends Service {
	public static String EXTRA_DELETE_IMAGE = "deleteimage";
	public static String EXTRA_DELETE_IMAGE_URL = "deleteimageurl";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			ImageManager.deleteCachedImage(this, intent.getStringExtra(EXTRA_DELETE_IMAGE), intent.getStringExtra(EXTRA_DELETE_IMAGE_URL));
		}
		stopSelf();
		super.onStart(intent, startId);
	}

}
