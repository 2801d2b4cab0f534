/*
 * Gives the grid an unbounded AT_MOST height, so it measures every row inside a scrolling list
 * instead of showing a single row and scrolling on its own.
 */
package com.brivavan.cn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The picture grid of a feed row: inside the list it takes the height of all its rows, so every
 * picture of the post shows.
 */
public class CircleGridView extends GridView {

	public CircleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
