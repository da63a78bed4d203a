/*
 * Fetches web content in several ways. An Apache DefaultHttpClient handles GET and POST, with
 * optional retries. Plain HttpURLConnection helpers cover text reads, streamed uploads and raw
 * streams. An offscreen WebView renders a page and returns its HTML through a JavaScript bridge.
 * The client, the latest request objects, the latest response and the latest body string live in
 * fields, so successive calls on one instance overwrite each other's state, and abort acts on the
 * most recent POST.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.common.CallbackFutureTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;


import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import app.picker2.ThreadUtil;

import callbacks.Callback;
import functions.Mapper;

public class HttpRequest {
	WebView webView;

	/**
	 * Set on the main thread before each load or HTML request, and the JavaScript bridge completes
	 * whichever future is stored here.
	 */
	CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable caller;
	public static interface HttpRequestRetryAction {
		void doAction(int retry);
	}
	HttpResponse response = null;
	HttpPost httpPost = null;
	HttpGet httpGet = null;
	HttpContext localContext = null;
	DefaultHttpClient httpClient = null;

	private String ret = null;

	public HttpRequest() {
		this(false);

	}

	public static class Header extends Pair<String, String> {
		public Header(String key, String value) {
			super(key, value);
		}
	}

	public static class Headers extends ArrayList<Header> {
	}

	/**
	 * Sets the method and each header as a request property without connecting, so the caller's
	 * first stream access opens the connection.
	 */
	private HttpURLConnection getHttpURLConnection(String urlString, String method, Header... headers) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		for (Header header : headers) {
			connection.setRequestProperty(header.first, header.second);
		}
		return connection;
	}

	/**
	 * readLine drops line terminators, so a multi-line body comes back joined with no separators,
	 * decoded with the platform default charset. The stream is closed after reading.
	 */
	private String readStream(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String line;
		StringBuffer response = new StringBuffer();
		while((line = reader.readLine()) != null) {
			response.append(line);
		}
		in.close();
		return response.toString();
	}

	/**
	 * Connect and socket-read timeouts are both 10000 ms. When the flag is set, only https on port
	 * 443 is registered, using the default SSLSocketFactory in a new SchemeRegistry behind a
	 * SingleClientConnManager. Otherwise the client is used as built.
	 */
	public HttpRequest(boolean allowAllSSLHosts) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		final DefaultHttpClient client = new DefaultHttpClient(params);
		localContext = new BasicHttpContext();
		if (allowAllSSLHosts) {
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager connectionManager = new SingleClientConnManager(client.getParams(), registry);
			httpClient = new DefaultHttpClient(connectionManager, client.getParams());
		} else
			httpClient = client;
	}

	/**
	 * Returns the body stream only for HTTP 200 and null for any other status, and the caller must
	 * close it. Any failure while connecting becomes an IOException with a generic message.
	 */
	public InputStream getHttpStream(String urlString) throws IOException {
		InputStream in = null;
		int responseCode = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		Util.prepareConnection(url, conn);

		if (!(conn instanceof HttpURLConnection)) throw new IOException("Not an HTTP connection");

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			responseCode = httpConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
				in = httpConn.getInputStream();
		} catch (Exception ex) {
			throw new IOException("Error connecting");
		}
		return in;
	}

	/**
	 * Runs script in the loaded page that wraps the root element's inner markup in html tags and
	 * hands it to the HtmlViewer bridge registered in sendGetWebView.
	 */
	private static void getHtml(final WebView view) {
		view.loadUrl("javascript:window.HtmlViewer.getHtml('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
	}

	public HttpResult sendGetWebView(final Context context, final String urlString, int timeout) throws IOException {
		return sendGetWebView(context, urlString, timeout, 0);
	}

	private class MyJavaScriptInterface {

		@JavascriptInterface
		public void getHtml(String html) {
			caller.setResult(html);
		}
	}

	public OutputStream getOutputStream(String url, String method, Header... properties) throws IOException {
		HttpURLConnection connection = getHttpURLConnection(url, method, properties);
		// The body goes out as it is written and closing the stream ends the request, so the
		// connection stays open for the caller.
		connection.setDoOutput(true);
		// A chunk length of 0 lets HttpURLConnection choose its default size, so the body length
		// need not be known up front.
		connection.setChunkedStreamingMode(0);
		return connection.getOutputStream();
	}

	/**
	 * Sends a request with no body and returns the response as text. An error status makes
	 * getInputStream throw, and the connection is disconnected in either case.
	 */
	public String sendNew(String url, String method, Header... properties) throws IOException {
		HttpURLConnection connection = getHttpURLConnection(url, method, properties);
		try {
			return readStream(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Like sendNew for GET, but Util.prepareConnection configures the connection first and the
	 * text is wrapped in an HttpResult.
	 */
	public HttpResult sendGetNew(String url) throws IOException {
		URL parsedUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();
		Util.prepareConnection(parsedUrl, connection);
		connection.setRequestMethod("GET");
		try {
			InputStream inputStream = connection.getInputStream();
			return new HttpResult(readStream(inputStream));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Waits up to timeout, through CallbackFutureTask, for the bridge to report the page's HTML,
	 * while the WebView work is posted to the main thread. An empty source returns an unsuccessful
	 * result without loading anything.
	 */
	public HttpResult sendGetWebView(final Context context, final String urlString, int timeout, final int delayAfterLoadingMs) throws IOException {
		if (Util.isEmpty(urlString)) return new HttpResult("No source").setSuccess(false);

		String html = CallbackFutureTask.getNoExceptionsStatic(timeout, new Callback<CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable>() {

			@Override
			public void run(final CallbackFutureTask.CallbackFuncTask.CallbackFuncCallable caller) {
				final MainThreadPoster mainThreadPoster = new MainThreadPoster();
	            mainThreadPoster.post(new Runnable() {

	            	@Override
					public void run() {
	        			HttpRequest.this.caller = caller;
	        			webView = new WebView(context);
	        			webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
		    			webView.getSettings().setJavaScriptEnabled(true);
		    			webView.getSettings().setDomStorageEnabled(true);
		    			webView.getSettings().setAllowFileAccess(true);

		    			webView.setWebViewClient(new WebViewClient() {
		    				@Override
		    				public void onPageFinished(final WebView view, String url) {
		    					super.onPageFinished(view, url);
								// With a delay, the sleep runs on a background thread and the
								// script call is posted back to the main thread. For example, 500
								// reads the HTML 500 ms after onPageFinished.
								if (delayAfterLoadingMs>0) {
									ThreadUtil.runInBackground(()-> {
										Util.sleep(delayAfterLoadingMs);
										ThreadUtil.runOnMainThread(()-> HttpRequest.getHtml(view));
									});
								}
								else
		    						HttpRequest.getHtml(view);
		    				}
		    			});
		    			if (urlString.startsWith("file://") || urlString.startsWith("http")) {
		    				webView.loadUrl(urlString);
		    			} else
		    				webView.loadDataWithBaseURL("blarg://ignored", urlString, "text/html; charset=utf-8", "UTF-8", "");
	            	}
	    		});
			}

		});
		// The retry reuses the same webView and the same timeout, so the total wait can reach
		// twice timeout. If this attempt also fails, the result holds null.
		if (html==null) {
			// No result in time: ask the already loaded WebView for its HTML once more
			html = CallbackFutureTask.getNoExceptionsStatic(timeout, caller -> {

				final MainThreadPoster mainThreadPoster = new MainThreadPoster();
				mainThreadPoster.post(() -> {
					HttpRequest.this.caller = caller;
					getHtml(webView);
				});
			});
		}
        return new HttpResult(html);
	}

	/**
	 * Parse and I/O failures both turn into an HttpResult with a null body instead of an
	 * exception.
	 */
	public HttpResult sendGetNoExceptions(String url) {
		try {
			return sendGet(url, null);
		} catch (ParseException e) {
			return new HttpResult(null);
		} catch (IOException e) {
			return new HttpResult(null);
		}
	}

	public HttpResult sendPost(String url, final List<NameValuePair> data, final String text, String contentType, int tries, int timeBetweenRetries, final HttpRequestRetryAction actionForRetries) throws Exception {
		return sendPost(url, data, text, null, contentType, tries, timeBetweenRetries, actionForRetries);
	}

	/**
	 * timeBetweenRetries is multiplied by 1000 for Util.runWithRetries, so 3 becomes 3000.
	 * actionForRetries runs only before tries whose index is above zero, never before the first. A
	 * null body returns null instead of an HttpResult.
	 */
	public HttpResult sendPost(String url, final List<NameValuePair> data, final String text, final File file, final String contentType, int tries, int timeBetweenRetries, final HttpRequestRetryAction actionForRetries) throws Exception {
		String retValue = Util.runWithRetries(new Mapper<Integer, String>() {
			@Override
			public String call(Integer currentTry) throws Exception {
				if (currentTry > 0) {
					actionForRetries.doAction(currentTry);
				}
				return sendPost(url, data, text, file, contentType);
			}
		}, tries, timeBetweenRetries * 1000);
		if (retValue == null)
			return null;
		else {
			return new HttpResult(retValue);
		}
	}

	/**
	 * The body follows a fixed priority: text as UTF-8, else form data, else the file with the
	 * given content type, else an empty string. Content-Type defaults to form encoding. The extra
	 * headers are applied last, so they replace any earlier header with the same name.
	 */
	public String sendPost(String url, List<NameValuePair> data, String text, File file, String contentType, NameValuePair... headers) throws ParseException, IOException {
		ret = null;
		httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.RFC_2109);
		httpPost = new HttpPost(url);
		response = null;
		HttpEntity entity = null;

		httpPost.setHeader(
			"User-Agent"
				, "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/535.1 (KHTML, like Gecko) " +
				"Chrome/13.0.782.215 Safari/535.1");
		httpPost
			.setHeader("Accept",
				"application/json,text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5");

		// Only file uploads get a Content-Disposition naming the file and a gzip accept-encoding
		// header.
		if (file != null) {
			httpPost.setHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
			httpPost.setHeader("accept-encoding", "gzip");
		}
		if (contentType != null)
			httpPost.setHeader("Content-Type", contentType);
		else
			httpPost
					.setHeader("Content-Type", "application/x-www-form-urlencoded");
		if (headers != null) {
			for (NameValuePair header : headers) {
				httpPost.setHeader(header.getName(), header.getValue());
			}
		}

		try {
			if (text != null)
				entity = new StringEntity(text,
						HTTP.UTF_8);
			else if (data != null)
				entity = new UrlEncodedFormEntity(data, HTTP.UTF_8);
			else if (file != null) {
				entity = new FileEntity(file, contentType);
			} else
				entity = new StringEntity("", HTTP.UTF_8);

		} catch (UnsupportedEncodingException e) {
		}
		httpPost.setEntity(entity);

		// The response is decoded without an explicit charset, unlike sendGet, which asks for
		// UTF-8.
		response = httpClient.execute(httpPost, localContext);

		if (response != null) {
			ret = EntityUtils.toString(response.getEntity());
		}
		return ret;
	}

	public void abort() {
		try {
			if (httpClient != null) {
				System.out.println("Abort.");
				httpPost.abort();
			}
		} catch (Exception e) {
			System.out.println("Foursquare Intents" + e);
		}
	}

	/**
	 * Follows the same retry rules as sendPost, and also returns null when the final result
	 * carries a null body.
	 */
	public HttpResult sendGet(String url, final List<NameValuePair> data, int tries, int timeBetweenRetries, final HttpRequestRetryAction actionForRetries) throws Exception {
		HttpResult retValue = Util.runWithRetries(new Mapper<Integer, HttpResult>() {
			@Override
			public HttpResult call(Integer currentTry) throws Exception {
				if (currentTry > 0) {
					actionForRetries.doAction(currentTry);
				}
				return sendGet(url, data);
			}
		}, tries, timeBetweenRetries * 1000);
		if (retValue == null || retValue.getResult() == null)
			return null;
		return retValue;
	}

	public HttpResult sendGet(String url, int tries, int timeBetweenRetries, final HttpRequestRetryAction actionForRetries) throws Exception {
		HttpResult retValue = Util.runWithRetries(new Mapper<Integer, HttpResult>() {
			@Override
			public HttpResult call(Integer currentTry) throws Exception {
				if (currentTry > 0) {
					actionForRetries.doAction(currentTry);
				}
				return sendGet(url);
			}
		}, tries, timeBetweenRetries * 1000);
		if (retValue == null || retValue.getResult() == null)
			return null;
		return retValue;
	}

	public HttpResult sendGet(String url) throws ParseException, IOException {
		return sendGet(url, null);
	}

	public HttpResult sendGet(String url, List<NameValuePair> data, NameValuePair... headers) throws ParseException, IOException {
		if (data == null) {
			data = new ArrayList<NameValuePair>();
		}
		data.add(new BasicNameValuePair("v", "20140704"));
		String dataString = URLEncodedUtils.format(data, "UTF-8");
		url = url + (url.contains("?") ? "&" : "?") + dataString;
		httpGet = new HttpGet(url);
		if (headers != null) {
			for (NameValuePair header : headers) {
				httpGet.setHeader(header.getName(), header.getValue());
			}
		}

		response = httpClient.execute(httpGet);
		if (response != null) {
			ret = EntityUtils.toString(response.getEntity(), "UTF-8");
		}
		HttpResult result = new HttpResult(ret);
		result.setRetries(0);
		return result;
	}

	/**
	 * Empties the client's cookie store, which every request made through httpClient shares.
	 */
	public void clearCookies() {
		httpClient.getCookieStore().clear();
	}
}
