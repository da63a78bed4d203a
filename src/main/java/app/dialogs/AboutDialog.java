/*
 * Shows a dialog whose WebView displays an online help page for a target, addressed by the app's
 * package name and the target's class name. When the device is online, show() loads that page
 * directly and, in a background task, fetches the same HTML, fills in the %EXTRA_TEXT% marker and
 * stores the result in preferences under the target name. When offline, that stored copy is shown
 * instead. createLinkHandler keeps the help page inside the WebView and hands every other link to
 * the system.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.common.BackgroundTask;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.ImageDefaults;
import com.fenvolia.common.Layouts;
import com.fenvolia.common.MenuIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.web.HttpRequest;

import com.fenvolia.analytics.Analytics;

public class AboutDialog extends Dialog {
	protected Activity activity;
	protected String infoExtra;
	private Object target;
	protected String className;

	protected String getTargetName() {
		// A Class target yields its own name and any other object yields its runtime class name.
		// The constructor defaults the target to the activity, so by default this is the
		// activity's class name.
		return target instanceof Class ? ((Class) target).getName() : target.getClass().getName();
	}

	@Override
	public void show() {
		super.show();
		this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ImageDefaults.icon);
		final WebView webview = (WebView) findViewById(MenuIds.webView);
		final String infoPrevious = BooleanPrefs.getString(activity, getInfoKey());
		final String url = buildUrl(activity);
		WebViewClient linkHandler = createLinkHandler(getContext(), url);
		webview.setWebViewClient(linkHandler);
		if (Util.isOnline(activity)) {
			// Online, the WebView shows the live page, and the fetched copy only refreshes the
			// cache for later offline use. With no network and nothing cached, the WebView stays
			// empty.
			webview.loadUrl(url);
			new BackgroundTask() {
				@Override
				protected void doWork() {
					HttpRequest request = new HttpRequest();
					try {
						String info = request.sendGet(url, 5, 3, new HttpRequest.HttpRequestRetryAction() {
							@Override
							public void doAction(int triesLeft) {
							}
						}).getResult().replace("%EXTRA_TEXT%", infoExtra);
						BooleanPrefs.setString(activity, getInfoKey(), info);
					} catch (Exception e) {
						Log.i("INFO", "Error retrieving info" + e.toString(), e);
					}
				}
			};
		} else if (infoPrevious != null) {
			webview.loadDataWithBaseURL(null, infoPrevious, "text/html", "UTF-8", null);
		}
	}

	public AboutDialog(Activity activity) {
		this(activity, "About this Screen");
	}

	public static WebViewClient createLinkHandler(final Context context, final String startUrl) {
		return new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the start page itself. Any other URL is
				// opened through an ACTION_VIEW intent, and returning true stops the WebView from
				// loading it.
				if (url.equals(startUrl)) return false;
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(viewIntent);
				return true;
			}
		};
	}

	public AboutDialog(Activity activity, String title) {
		this(activity, title, null, null);
	}

	public AboutDialog(Activity activity, String title, String infoExtra, Object target) {
		super(activity);
		this.activity = activity;
		if (target != null) this.target = target;
		else this.target = activity;
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
        this.setContentView(Layouts.infoDialog);
		this.setTitle(title);
		className = activity.getClass().getName();
		// Null becomes an empty string because the value is later passed to String.replace, which
		// rejects null.
		this.infoExtra = infoExtra == null ? "" : infoExtra;

		View close = this.findViewById(MenuIds.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.dismissDialog(AboutDialog.this);

			}
		});

		Analytics.trackActivity(this.activity, "DialogInfo");
	}

	protected String getInfoKey() {
		return getTargetName();
	}

	protected String buildUrl(Activity activity) {
		return "https://plugins.example/AutoApps/Help/Info/" + activity.getPackageName() + "/" + getTargetName() + ".html";
	}
}
