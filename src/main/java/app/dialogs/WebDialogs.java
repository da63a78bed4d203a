/*
 * Shows HTML or a web page in a WebView inside an AlertDialog. contentOrUrl is either an http URL,
 * which is loaded directly or downloaded as text and rendered, or literal HTML, which is rendered
 * as it is. The link handler comes from AboutDialog.createLinkHandler. The Close button dismisses
 * the dialog and runs onOk, and a back cancel runs onCancel; both callbacks are optional.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvolia.common.FileUtils;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

import callbacks.Callback;

public class WebDialogs {
	public static void showWebDialog(final Activity activity, String title, String contentOrUrl, boolean downloadContent, final Runnable onOk, final Runnable onCancel) {
		Builder builder = new AlertDialog.Builder(activity);
		// Without a non-empty title the dialog has no title bar.
		if (Util.isNotEmpty(title)) builder.setTitle(title);
		final WebView webView = new WebView(activity);
		WebSettings webSettings = webView.getSettings();
		// JavaScript, DOM storage and file access are all switched on for the shown content.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		if (FileUtils.isHttpUrl(contentOrUrl)) {
			// Downloaded with a 30000 ms timeout. On failure the exception text is rendered in
			// place of the page, so the dialog never stays empty without explanation.
			if (downloadContent) Util.downloadStringAsync(contentOrUrl, 30000, new Callback<String>() {

				@Override
				public void run(String content) {
					// loadHtml posts to the main thread, so it can be called from these callbacks
					// whatever thread they run on.
					loadHtml(content, webView);
				}
			}, new Callback<Throwable>() {
				@Override
				public void run(Throwable exception) {
					loadHtml("Couldn't load: " + exception.toString(), webView);

				}
			});
			else webView.loadUrl(contentOrUrl);
		} else loadHtml(contentOrUrl, webView);
		webView.setWebViewClient(AboutDialog.createLinkHandler(activity, contentOrUrl));
		builder.setView(webView);
		builder.setNegativeButton("Close", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Close is the negative button. It dismisses the dialog explicitly and then runs
				// onOk.
				Util.dismissDialog(dialog);
				if (onOk != null) onOk.run();
			}
		});

		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (onCancel != null) onCancel.run();

			}

		});
		builder.show();
	}

	private static void loadHtml(final String html, final WebView webView) {
		new MainThreadPoster().post(new Runnable()

		{

			@Override
			public void run() {

				// Loaded as it is, so characters such as '#' or '%' are not read as URL escapes.
				webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

			}

		});

	}

	public static void showWebDialogSimple(Activity activity, String title, String contentOrUrl, boolean downloadContent) {
		// No callbacks are run on close or cancel.
		showWebDialog(activity, title, contentOrUrl, downloadContent, null, null);
	}

}
