/*
 * Package-private, so only types in this package can implement it.
 */
package com.brivavan.buttomview;

// 动画结束时的回调
interface OnAnimationEndListener
{
	public void onAnimationEnd();
}
