/*
 * Fetches a URL's body as text on a worker thread while the caller waits, returning the trimmed
 * body, or null when anything fails.
 */
package com.brivavan.plus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 数据抓取
 */
public class ConfigLoader {
	private static String request(String aURL) {
		String htmlResponse = null;
		try {
			// Only spaces are escaped, as %20; all other characters pass through unchanged.
			String trim = aURL.replaceAll(" ", "%20");

			URL url = new URL(trim);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);

			htmlResponse = conn.getResponseMessage();
			conn.connect();

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "gb2312"));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = rd.readLine()) != null) {
				total.append(line + '\n');
			}
			htmlResponse = total.toString();
			rd.close();
			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			htmlResponse = null;
		}

		return htmlResponse;
	}

	public static String getConfig(String URL) {

		LoaderThread lt = new LoaderThread(URL);
		lt.start();
		try {
			// The caller waits for the whole request, bounded by the 15 s connect and 30 s read
			// timeouts. join also makes the thread's response write visible. On interruption the
			// flag is restored, and response may still be null.
			lt.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		String response = lt.response;
		if (response != null) {
			response = response.trim();
		}
		return response;
	}

	public static class LoaderThread extends Thread {
		private String url;
		public String response;

		public LoaderThread(String url) {
			this.url = url;
		}

		public void run() {
			response = request(url);
		}
	}
}
