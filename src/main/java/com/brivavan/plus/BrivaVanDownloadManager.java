/*
 * Downloads a file into a device folder, drives a progress bar and button while it runs, then
 * opens the result with the package installer and, for a logged-in user, posts a credit reward.
 * BrivaVanDownloadFile sets the static fields apk, mContext and integral_value before the request
 * starts. The download handler, getParames, openFiles and jfHandler read those fields later, in
 * callbacks. Each new call overwrites them, so overlapping downloads share one context and one
 * reward value.
 */
package com.brivavan.plus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BrivaVanDownloadManager {
	private static Context mContext;
	protected static String integral;
	private static String getjf_http = "saveIntegral.brivavan";
	private static Map<String, String> userObject;
	private static String apk;
	private static String integral_value;

	public static void BrivaVanDownloadFile(final Context context,
			String path, final ProgressBar pbar, final Button down,
			final String integral_val) {
		// jfHandler's toast and mHandler read this later, so a second call replaces it before the
		// first download's reward toast appears.
		integral_value = integral_val;
		// The file name is everything after the last slash, so ".../files/app.apk" becomes
		// "app.apk"; a path with no slash keeps its full text, because lastIndexOf returns -1.
		String file_Name = path.substring(path.lastIndexOf("/") + 1,
				path.length());
		// getSDPath always returns a directory ending in "/", so plain concatenation gives a full
		// file path.
		apk = getSDPath(context) + file_Name;
		mContext = context;
		File file = new File(apk);
		FileAsyncHttpResponseHandler download_handler = new FileAsyncHttpResponseHandler(
				file) {
			@Override
			public void onCancel() {
				super.onCancel();
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				super.onProgress(bytesWritten, totalSize);
				// Floating-point division avoids integer truncation before scaling: 512 of 2048
				// bytes gives 0.25 * 100 = 25.
				int progress = (int) ((bytesWritten * 1.0f / totalSize) * 100.0f);
				pbar.setProgress(progress);
				down.setText(progress + "%");
			}

			@Override
			public void onStart() {
				super.onStart();
				// Stops a second tap from starting another download while this one runs; onFailure
				// and onSuccess both make the button clickable again.
				down.setClickable(false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File downloadedFile) {
				down.setClickable(true);
				pbar.setProgress(0);
				down.setText("下载");
				Toast.makeText(context, "文件下载失败。请重试！", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				down.setClickable(true);
				down.setText("下载");
				Toast.makeText(context, "下载完成！", Toast.LENGTH_LONG).show();
				pbar.setProgress(0);

				PrefercesService ps = new PrefercesService(mContext);
				userObject = ps.getPreferences();
				String username = userObject.get("userLoginName");
				// This download's file, even when another download started after it.
				apk = file.getAbsolutePath();
				// A user counts as logged out when the stored login name is null, empty
				// (getPreferences' default) or starts with "null"; the installer then opens with
				// no reward request.
				if (username == null || username.startsWith("null")
						|| username.isEmpty()) {
					openFiles();
				} else {
					// The reward post is asynchronous, so openFiles runs at once without waiting
					// for jfHandler.
					BrivaVanHttpUtil.post(getjf_http, getParames(integral_val),
							jfHandler);
					openFiles();
				}
			}
		};
		BrivaVanHttpFileUtil.download(path, null, download_handler);

	}

	/**
	 * Integer.parseInt throws NumberFormatException when integral_val is not a decimal integer.
	 */
	private static RequestParams getParames(String integral_val) {
		int integral = Integer.parseInt(integral_val);
		PrefercesService ps = new PrefercesService(mContext);
		userObject = ps.getPreferences();
		RequestParams params = new RequestParams();
		params.put("integral", integral);
		params.put("userLoginName", userObject.get("userLoginName"));
		return params;
	}

	@SuppressLint("SdCardPath")
	private static void openFiles() {
		File file = new File(apk);
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		// Without this flag, startActivity from a context that is not an Activity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	private static TextHttpResponseHandler jfHandler = new TextHttpResponseHandler() {

		private Context context;

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {

			try {
				JSONObject jsonObject = new JSONObject(response);
				// responseData becomes the stored userCredits; a response without that key throws
				// JSONException, and then nothing is saved or shown.
				String jf = jsonObject.getString("responseData");
				PrefercesService ps = new PrefercesService(mContext);
				ps.saveCredits(jf);
				Toast.makeText(mContext, "获得" + integral_value + "个积分奖励～～～",
						Toast.LENGTH_LONG).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String errorResponse,
				Throwable throwable) {
			Toast.makeText(mContext, "奖励积分失败～～～", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRetry(int retryNo) {

		}
	};

	public static String getSDPath(Context context) {
		String Dir;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// When external storage is mounted, the shared BrivaVanDownloads/Apk folder is used and
		// created on demand; otherwise the app's external cache directory is used.
		if (sdCardExist) {
			File sdDir = Environment.getExternalStorageDirectory();
			Dir = sdDir.toString() + "/BrivaVanDownloads/Apk/";
			File path = new File(Dir);
			if (!path.exists()) {
				path.mkdirs();
			}
		} else {
			Dir = context.getExternalCacheDir().getAbsolutePath() + "/";
		}
		return Dir;
	}

	static private Runnable mRunnable = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(1);
		}
	};
	/**
	 * On any message, including the 1 that mRunnable sends, posts the reward for the current
	 * integral_value through jfHandler.
	 */
	static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BrivaVanHttpUtil.post(getjf_http, getParames(integral_value),
					jfHandler);
		}
	};
}
