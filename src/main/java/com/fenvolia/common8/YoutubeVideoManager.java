/*
 * Looks up a tutorial video for an activity class name on a background thread, then answers
 * through callback via the UIHandler created before the thread starts. On success it passes the
 * intent Util8.getTutorialVideoIntent builds from the response text, plus true. On failure it
 * passes an email intent asking for a tutorial, plus false.
 */
package com.fenvolia.common8;

import android.app.Activity;
import android.content.Intent;

import com.fenvolia.common.UIHandler;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Action2;
import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;

public class YoutubeVideoManager {
	public static void getId(final Activity context, final String activityClassName,
			final String developerKey, final Action2<Intent,Boolean> callback) {
		final UIHandler handler = new UIHandler();
		new Thread() {
			public void run() {
				HttpRequest req = new HttpRequest();
				String url = "http://tutorials.example/Help/Tutorials/Video/" + activityClassName;
				try {
					final HttpResult result = req.sendGet(url);
					// Any response text containing "404" counts as no video, not only a 404
					// status.
					if (result.getResult().contains("404")) {
						reportError(context, activityClassName, callback, handler, "Video not defined");
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								callback.run(Util8.getTutorialVideoIntent(context, result.getResult(), developerKey),true);
								
							}
						});
					}					
				} catch (Exception e) {
					// Exceptions from the request take the same path as a missing video.
					reportError(context, activityClassName, callback, handler, e.getMessage());
				}

			}

			private void reportError(final Activity context, final String activityClassName, final Action2<Intent,Boolean> callbackError,
					UIHandler handler, String message) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						callbackError.run(Util.generateEmailIntent(context, "Help me!", "I need help with the " + activityClassName + " screen. Please make a video tutorial for it!"),false);
					}
				});
			}
		}.start();
		
	}
}
