/*
 * Shows the images of one album, received in the intent as a serialized list under
 * EXTRA_IMAGE_LIST, and lets the user toggle each image on or off. The selection lives in each
 * item's isSelected flag and is drawn as a background colour. The finish button gathers the
 * flagged items in album order, sends them to CircleAddActivity and then closes this screen.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivavan.ImageSelector.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One album's images; a tap selects or clears one, and the finish button hands the chosen ones
 * back to CircleAddActivity.
 */
public class CircleImageGridActivity extends Activity {
	List<ImageItem> dataList;
	BaseAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_image_grid);
		// The list must be in the intent; getCount reads it directly.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(CirclePicActivity.EXTRA_IMAGE_LIST);
		GridView gridView = (GridView) findViewById(R.id.image_grid);
		adapter = new BaseAdapter() {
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
					convertView = getLayoutInflater().inflate(R.layout.circle_item_gridimage, null);
				}
				ImageItem item = dataList.get(position);
				// A chosen image gets a green frame.
				convertView.setBackgroundColor(item.isSelected ? 0xFF4CAF50 : 0x00000000);
				ImageLoader.getInstance().displayImage("file://" + (item.thumbnailPath != null ? item.thumbnailPath : item.imagePath),
						(ImageView) convertView.findViewById(R.id.image));
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap on the same image clears it again.
				dataList.get(position).isSelected = !dataList.get(position).isSelected;
				// Redraws so the frame follows the flag.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.grid_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps album order; with nothing selected the list is empty and CircleAddActivity
				// adds nothing.
				ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
				for (ImageItem item : dataList) {
					if (item.isSelected) {
						chosen.add(item);
					}
				}
				// CircleAddActivity, still open below, takes them in onNewIntent.
				Intent intent = new Intent(CircleImageGridActivity.this, CircleAddActivity.class);
				intent.putExtra(CirclePicActivity.EXTRA_IMAGE_LIST, chosen);
				// CLEAR_TOP closes the screens above CircleAddActivity, and SINGLE_TOP hands the
				// intent to that existing instance's onNewIntent instead of creating a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// This screen finishes too, so back from the compose screen does not return here.
				finish();
			}
		});
	}
}
