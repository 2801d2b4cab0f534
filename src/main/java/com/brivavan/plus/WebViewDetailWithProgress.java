/*
 * Adds no behaviour of its own; the two-argument constructor lets the layout inflater build it
 * from XML.
 */
package com.brivavan.plus;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebViewWithProgress under the name that CustomDetailTitleBar casts to.
 */
public class WebViewDetailWithProgress extends WebViewWithProgress {

	public WebViewDetailWithProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
