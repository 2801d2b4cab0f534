/*
 * Installs the custom detail title bar on an activity and wires its two buttons to the page's
 * WebViewDetailWithProgress. The back button reloads the page and finishes the activity; the
 * reload button only reloads. The activity must have requested the custom title feature and must
 * contain both buttons and the detailpost_webview view.
 */
package com.brivavan.plus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.brivavan.cn.R;

public class CustomDetailTitleBar {
	private static Activity dActivity;

	@SuppressLint("CutPasteId")
	public static void getTitleBar(final Activity activity,
			WebView mWebView) {
		dActivity = activity;

		dActivity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_detail_title);

		Button backBtn = (Button) activity
				.findViewById(R.id.head_detail_TitleBackBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The web view is looked up on each click rather than captured, so it only has to
				// exist when the button is tapped.
				WebViewDetailWithProgress wwp = (WebViewDetailWithProgress) activity
						.findViewById(R.id.detailpost_webview);

				wwp.getWebView().reload();

				activity.finish();
			}
		});
		Button loadBtn = (Button) activity
				.findViewById(R.id.head_detail_TitlereloadBtn);
		loadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WebViewDetailWithProgress wwp = (WebViewDetailWithProgress) activity
						.findViewById(R.id.detailpost_webview);

				wwp.getWebView().reload();
			}
		});
	}
}
