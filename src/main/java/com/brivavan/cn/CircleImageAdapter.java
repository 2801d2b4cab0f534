/*
 * Grid adapter over a list of FileModel entries, each cell showing the entry's small image through
 * the ImageLoader passed in. getView reuses cells through a ViewHolder kept as each cell's tag,
 * and binds the image every time, so recycled cells get the new position's picture.
 */
package com.brivavan.cn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brivavan.model.FileModel;

import java.util.ArrayList;

public class CircleImageAdapter extends BaseAdapter {

	private ArrayList<Integer> data;
	private Context context;
	private ArrayList<FileModel> urls;
	private ImageLoader imageLoader;
	/**
	 * The same drawable serves as the loading, empty-URI and failure image; results are cached in
	 * memory and on disk and drawn with corner radius 5.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.load_wow50)
			.showImageForEmptyUri(R.drawable.load_wow50)
			.showImageOnFail(R.drawable.load_wow50).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
			.build();

	public CircleImageAdapter(Context context, ArrayList<FileModel> urls,ImageLoader imageLoader) {
		this.context = context;
		this.urls = urls;
		this.imageLoader=imageLoader;
	}

	public int getCount() {
		// The cell count comes from urls, so a null urls list fails here.
		return urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.circle_item_gridimage, null);
			mHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(urls.get(position).getFilePathSmall(), mHolder.imageView, options);
		// The image view is tagged with the small-image path it now shows.
		mHolder.imageView.setTag(urls.get(position).getFilePathSmall());
		// Setting the holder as the tag on every call means any convertView handed back later
		// carries it for the getTag branch.
		convertView.setTag(mHolder);
		return convertView;
	}
	
	public class ViewHolder {
		ImageView imageView;
	}
}
