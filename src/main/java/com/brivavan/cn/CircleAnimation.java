/*
 * Static helpers that rotate a view about its own centre using view animations: one sets a fixed
 * angle at once, the other spins it until stopped. Each one replaces whatever animation the view
 * is already running.
 */
package com.brivavan.cn;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Turns the circle in the circle list's header about its centre.
 */
public class CircleAnimation {

	/**
	 * Turns the view clockwise from one angle to the other and leaves it there.
	 */
	public static void startCWAnimation(View view, float fromDegrees, float toDegrees) {
		// Pivot 0.5 of the view's own width and height, which is its centre.
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// A zero duration jumps straight to toDegrees, and fillAfter keeps that angle; without it
		// the view would snap back to 0 when the animation ends.
		animation.setDuration(0);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * Keeps the view turning, one turn a second, until stopRotateAnmiation.
	 */
	public static void startRotateAnimation(View view) {
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		// Linear so the speed stays constant across each 360 degree repeat, with no easing at the
		// seam.
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	public static void stopRotateAnmiation(View view) {
		// Clearing also drops an angle held by fillAfter, so the view returns to unrotated.
		view.clearAnimation();
	}
}
