/*
 * Adds GET calls on the shared client from BrivaVanHttpUtil: get prefixes BASE_URL to a relative
 * name, while download passes an absolute URL through unchanged.
 */
package com.brivavan.plus;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Fetches files: get takes a name relative to the backend, download a whole URL.
 */
public class BrivaVanHttpFileUtil extends BrivaVanHttpUtil {

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Both calls use the same client, so the interceptor change made when the base class loads
		// applies here too.
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void download(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
}
