/*
 * Installs the custom title bar with the given heading and wires its buttons to the page's
 * WebViewWithProgress, looked up by the detail_webview id on each click. The back button steps
 * through the web view's history and finishes the activity only when there is nothing to go back
 * to. The reload button refreshes the current page.
 */
package com.brivavan.plus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivavan.cn.R;

public class CustomTitleBar {
	private static Activity mActivity;
	private static String mUrl;

	@SuppressLint("CutPasteId")
	public static void getTitleBar(final Activity activity, String contentTitle,
			String url) {
		mActivity = activity;
		mUrl = url;

		activity.getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);

		TextView textView = (TextView) activity.findViewById(R.id.head_center_text);
		textView.setText(contentTitle);
		Button titleBackBtn = (Button) activity
				.findViewById(R.id.head_TitleBackBtn);
		titleBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewWithProgress wwp = (WebViewWithProgress) activity
						.findViewById(R.id.detail_webview);
				// With no earlier history entry, the tap closes the activity instead of
				// navigating.
				if (wwp.getWebView().canGoBack()) {
					wwp.getWebView().goBack();
				} else {
					activity.finish();
				}
			}
		});
		Button titlereloadBtn = (Button) activity
				.findViewById(R.id.head_TitlereloadBtn);
		titlereloadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewWithProgress wwp = (WebViewWithProgress) activity
						.findViewById(R.id.detail_webview);
				
				wwp.getWebView().reload();
			}
		});
	}
}
