/*
 * Builds its own header in the constructor, a fixed-height FrameLayout holding an ImageView with a
 * TextView on top, and adds it as the list's first row. onTouchEvent remembers where a press began
 * and, while the list sits at its top, grows the header by half the downward distance. It restores
 * the base height on release or cancel. Callers fill the image and the text through the two
 * getters.
 */
package com.brivavan.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose row 0 is a header image with a text over it. Pulling the list down at the top
 * enlarges the header; a release brings it back to its height.
 */
public class PullToZoomListView extends ListView {
	private FrameLayout mHeaderContainer;
	private ImageView mHeaderImage;
	private TextView mHeaderText;
	private int mHeaderHeight;
	/**
	 * -1 means no press is being tracked; every ACTION_DOWN sets it and every release or cancel
	 * resets it.
	 */
	private float mLastDownY = -1;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 200 density-independent pixels converted to pixels, e.g. 400 at density 2.
		mHeaderHeight = (int) (200 * getResources().getDisplayMetrics().density);
		mHeaderContainer = new FrameLayout(context);
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderImage = new ImageView(context);
		mHeaderText = new TextView(context);
		mHeaderContainer.addView(mHeaderImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mHeaderContainer.addView(mHeaderText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addHeaderView(mHeaderContainer);
	}

	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	public TextView getHeaderTextViewView() {
		return mHeaderText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// getAction keeps pointer index bits, so secondary pointer events match no case and fall
		// through to the list.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a pull down while the header is fully in view enlarges it, by half the pull.
			if (mLastDownY >= 0 && getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0) {
				// With a base of 400 and the finger 100 pixels below where it went down, height
				// becomes 450; an upward move gives at most 400, which changes nothing.
				int height = mHeaderHeight + (int) ((ev.getY() - mLastDownY) / 2);
				if (height > mHeaderHeight) {
					setHeaderHeight(height);
					// Consumed, so the list does not scroll while the header is growing.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastDownY = -1;
			// Snaps straight back to the base height, with no animation.
			setHeaderHeight(mHeaderHeight);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Reuses the AbsListView.LayoutParams set in the constructor; setLayoutParams asks for a
		// new layout.
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}
}
