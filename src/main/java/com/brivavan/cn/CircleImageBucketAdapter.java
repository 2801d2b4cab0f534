/*
 * Adapter for the album list that reads ImageBucket objects from the list given at construction,
 * holding that same list rather than a copy. Changes made to the list show after
 * notifyDataSetChanged.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavan.ImageSelector.ImageBucket;
import com.brivavan.ImageSelector.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One cell per album: its first image, its name and its count.
 */
public class CircleImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public CircleImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		dataList = list;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.circle_image_bucket_item, null);
		}
		ImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.bucket_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.bucket_count)).setText("" + bucket.count);
		// Never empty, because buildImagesBucketList creates a bucket only while adding its first
		// image.
		ImageItem first = bucket.imageList.get(0);
		// Shows the thumbnail when there is one, otherwise the full image path.
		ImageLoader.getInstance().displayImage("file://" + (first.thumbnailPath != null ? first.thumbnailPath : first.imagePath),
				(ImageView) convertView.findViewById(R.id.bucket_image));
		return convertView;
	}
}
