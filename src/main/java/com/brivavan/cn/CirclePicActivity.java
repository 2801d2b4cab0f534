/*
 * Shows the device's image buckets from AlbumHelper in a grid and, when one is tapped, opens
 * CircleImageGridActivity with that bucket's image list, then closes itself. onCreate initializes
 * the helper and then runs initData and initView in that order. initView builds the adapter over
 * the bucket list that initData filled. The bucketclear text and the Back key both just finish the
 * screen.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivavan.ImageSelector.AlbumHelper;
import com.brivavan.ImageSelector.ImageBucket;

import java.io.Serializable;
import java.util.List;

public class CirclePicActivity extends Activity{

	TextView bucketclear;
	public static final String EXTRA_IMAGE_LIST = "imagelist";	
	List<ImageBucket> dataList;
	GridView gridView;
	CircleImageBucketAdapter adapter;
	AlbumHelper helper; 
	/**
	 * Public and static, so other classes can read it without an instance. Each onCreate decodes
	 * it again in initData and replaces the earlier bitmap.
	 */
	public static Bitmap bimap ;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_image_bucket);

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		
		// initData must come before initView, because the adapter is built over dataList, which is
		// still null until initData runs.
		initData();
		initView();
		
		bucketclear = (TextView) findViewById(R.id.bucketclear);
		bucketclear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	
	/**
	 * 	初始数据
	 */
	private void initData(){
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);
	}
	
	/**
	 * 	初始化界面UI
	 */
	private void initView(){
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new CircleImageBucketAdapter(CirclePicActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CirclePicActivity.this, CircleImageGridActivity.class);
				// The cast only succeeds at run time if the bucket's list object really implements
				// Serializable. finish() then takes this screen off the back stack, so Back from
				// the grid does not return here.
				intent.putExtra(CirclePicActivity.EXTRA_IMAGE_LIST, (Serializable)dataList.get(position).imageList);
				startActivity(intent);
				finish();
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and the event is reported as unhandled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		else{
			return super.onKeyDown(keyCode, event);
		}
	    
	 }
	

}
