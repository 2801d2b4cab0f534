/*
 * Full-screen viewer that pages through the image URLs passed as image_urls, starting at
 * image_index, which is 0 when absent. Each page is a new ImageView, created when the pager asks
 * for it and removed when it leaves the pager's kept range. ImageLoader fills each page
 * asynchronously.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivavan.ImagePager.ImageHackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a post's images full size, opening at image_index; a swipe moves to the next.
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		// Final so the adapter can read it; getCount uses its length, so the extra must be
		// present.
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		ImageHackyViewPager pager = (ImageHackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage(urls[position], imageView);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The key returned by instantiateItem is the view itself, so it can be removed
				// directly.
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison, since each page's key object is its own view.
				return view == object;
			}
		});
		// ViewPager clamps an out-of-range index to the nearest valid page.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
	}
}
