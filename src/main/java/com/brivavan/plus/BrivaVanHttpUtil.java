/*
 * Wraps one static AsyncHttpClient shared by every screen. post prefixes the relative name with
 * BASE_URL and hands the request and handler to that client, which runs the request asynchronously
 * and calls the handler back. The static block adjusts the client once, when the class loads and
 * before any request is made.
 */
package com.brivavan.plus;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts to the backend. Callers pass names relative to BASE_URL.
 */
public class BrivaVanHttpUtil {
	/**
	 * The backend's address, ending in "/". The system property brivavan.server sets it; the
	 * default is this machine.
	 */
	public static String BASE_URL = System.getProperty("brivavan.server", "http://localhost:8080/");

	/**
	 * Static and shared with the subclasses, so every request goes through this one client and its
	 * settings.
	 */
	protected static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// AsyncHttpClient shares one context between parallel requests, and this step of the
		// Apache client reads another request's connection from it, which may be closed by then.
		// It only adds proxy credentials, which the app has none of.
		((DefaultHttpClient) client.getHttpClient()).removeRequestInterceptorByClass(RequestProxyAuthentication.class);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Returns at once; the outcome arrives later in responseHandler.
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	protected static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}
}
