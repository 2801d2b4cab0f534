/*
 * Swallows the two exception types that the stock pager's touch interception can throw, so a
 * full-size image pager keeps running instead of crashing.
 */
package com.brivavan.ImagePager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 大图左右滑动
 */
public class ImageHackyViewPager extends ViewPager {

    private static final String TAG = "HackyViewPager";

    public ImageHackyViewPager(Context context) {
        super(context);
    }

    public ImageHackyViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both catches log and return false, meaning the event is not intercepted and goes on to
        // the child view.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "hacky viewpager error1");
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "hacky viewpager error2");
            return false;
        }
    }
}
