/*
 * Builds a FrameLayout holding a full-size WebView and, above it, a horizontal ProgressBar across
 * the top. A WebChromeClient feeds each page's progress to the bar and hides it once loading
 * finishes. Callers load pages and change settings through getWebView.
 */
package com.brivavan.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar over its top that follows the page's loading and hides when
 * the page is done.
 */
public class WebViewWithProgress extends FrameLayout {
	private WebView mWebView;
	private ProgressBar mProgressBar;

	public WebViewWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new WebView(context);
		// Links open inside this view rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		// The horizontal style gives a determinate bar that matches the 0 to 100 progress values.
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Added second, so it is drawn over the web view rather than under it.
		addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// A value of 40 shows the bar at 40 percent and 100 hides it; a new load that
				// reports lower progress shows it again.
				mProgressBar.setVisibility(newProgress < 100 ? VISIBLE : GONE);
			}
		});
	}

	public WebView getWebView() {
		return mWebView;
	}
}
