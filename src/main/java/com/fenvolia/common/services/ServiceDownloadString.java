/*
 * Downloads the URL given as a start intent's data, on a new thread for each start, and reports
 * the text through broadcasts and an optional handler. The thread sends a GET and may cut a regex
 * match (the whole match or one group) out of the body. It then broadcasts DOWNLOAD_DONE with the
 * result and the caller's id, calls the handler with success true, and stops the service. An
 * unsuccessful result, an exception or an uncaught throwable goes to exitInError, which broadcasts
 * DOWNLOAD_ERROR with the message and id, calls the handler with success false, and stops the
 * service. The handler is set on the binder, so a bound client receives results from every
 * download.
 */
package com.fenvolia.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceDownloadString extends Service {

	/**
	 * Action names for the done and error broadcasts, and extra keys for the result, the id, the
	 * pattern and the group index.
	 */
	public static String DOWNLOAD_DONE = "com.fenvolia.intents.downloaddone";
	public static String DOWNLOAD_ERROR = "com.fenvolia.intents.downloaderror";
	public static String DOWNLOAD_RESULT = "com.fenvolia.intents.downloadresult";
	public static String DOWNLOAD_ID = "com.fenvolia.intents.downloadID";
	public static String DOWNLOAD_PATTERN = "com.fenvolia.intents.downloadpattern";
	public static String DOWNLOAD_PATTERN_GROUP = "com.fenvolia.intents.downloadpatterngroup";

	/**
	 * Carries the single done handler that bound clients set; both the success and the error paths
	 * read it.
	 */
	public static class DownloadStringBinder extends Binder {

		private IDownloadStringDoneHandler downloadDoneHandler;

		public IDownloadStringDoneHandler getDownloadDoneHandler() {
			return downloadDoneHandler;
		}

		public void setDownloadDoneHandler(
				IDownloadStringDoneHandler downloadDoneHandler) {
			this.downloadDoneHandler = downloadDoneHandler;
		}

	}

	public static interface IDownloadStringDoneHandler {
		public void downloadDone(DownloadStringDone done);
	}

	public static class DownloadStringDone {

		private String downloadResult;

		public String getDownloadResult() {
			return downloadResult;
		}

		public void setDownloadResult(String downloadResult) {
			this.downloadResult = downloadResult;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		private boolean success;

	}

	private DownloadStringBinder binder = new DownloadStringBinder();

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		this.getDownloadThread(intent).start();
	}

	/**
	 * The broadcast is always sent, while the handler is called only when a client has set one.
	 */
	private void exitInError(String errorMessage, String downloadId) {
		Intent intentDone = new Intent(DOWNLOAD_ERROR);
		intentDone.putExtra(DOWNLOAD_RESULT, errorMessage);
		intentDone.putExtra(DOWNLOAD_ID, downloadId);
		this.getBaseContext().sendBroadcast(intentDone);
		if (this.binder.getDownloadDoneHandler() != null) {
			DownloadStringDone done = new DownloadStringDone();
			done.setSuccess(false);
			done.setDownloadResult(errorMessage);
			this.binder.getDownloadDoneHandler().downloadDone(done);
		}
		this.stopSelf();
	}

	private void exitInError(Throwable ex, String downloadId) {
		this.exitInError(ex.getMessage(), downloadId);
	}

	private Thread getDownloadThread(final Intent downloadIntent) {
		return new Thread() {
			// Each download keeps its own id, so downloads running at once report their own.
			private String downloadId = "unknown";

			public void run() {
				String downloadResult;

				// Catches throwables that escape the catch below, such as Errors, so that they are
				// still reported as a download error.
				this.setUncaughtExceptionHandler(new UncaughtExceptionHandler() {

					@Override
					public void uncaughtException(Thread thread, Throwable ex) {
						exitInError(ex, downloadId);
					}
				});

				try {

					// With a null intent nothing is downloaded or broadcast, and the service is
					// not stopped.
					if (downloadIntent != null) {
						final String url = downloadIntent.getDataString();
						HttpRequest request = new HttpRequest();

						// If the extra is absent, the id becomes null and replaces "unknown" in
						// every later report.
						downloadId = downloadIntent.getStringExtra(DOWNLOAD_ID);

						final HttpResult result = request.sendGet(url);

						if (result.isSuccess()) {
							Intent intentDone = new Intent(DOWNLOAD_DONE);

							final String downloadPattern = downloadIntent
									.getStringExtra(DOWNLOAD_PATTERN);

							if (downloadPattern != null) {
								Pattern pattern = Pattern
										.compile(downloadPattern);
								Matcher matcher = pattern.matcher(result
										.getResult());
								// The result of find is ignored; when nothing matches, group
								// throws IllegalStateException, which the catch below reports as
								// an error.
								matcher.find();
								int downloadGroup = downloadIntent.getIntExtra(
										DOWNLOAD_PATTERN_GROUP, -1);
								// Example: with the pattern "id=(\d+)" on "id=42", group 1 gives
								// "42", while leaving the group unset (-1) gives "id=42".
								if (downloadGroup != -1) {
									downloadResult = matcher
											.group(downloadGroup);
								} else {
									downloadResult = matcher.group();
								}

							} else {
								downloadResult = result.getResult();
							}

							intentDone
									.putExtra(DOWNLOAD_RESULT, downloadResult);
							intentDone.putExtra(DOWNLOAD_ID, downloadId);
							getBaseContext().sendBroadcast(intentDone);

							if (binder.getDownloadDoneHandler() != null) {
								DownloadStringDone done = new DownloadStringDone();
								done.setSuccess(true);
								done.setDownloadResult(downloadResult);
								binder.getDownloadDoneHandler().downloadDone(
										done);
							}

						} else
							exitInError(result.getErrorMessage(), downloadId);

						// Reached after both the success path and the unsuccessful-result path.
						stopSelf();
					}

				} catch (Exception ex) {
					exitInError(ex, downloadId);
				}
			}
		};
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
