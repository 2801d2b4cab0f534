/*
 * Reads the external image store through a ContentResolver and groups every image into an album
 * keyed by its bucket display name, attaching a thumbnail path when the thumbnail table has one
 * for that image id. getHelper hands out one shared instance, and init must run with a Context
 * before getImagesBucketList, because both queries go through the resolver it sets. The album map
 * is built once and cached, and rebuilt only when a caller asks for a refresh. Every caller
 * therefore shares the same bucket and item objects.
 */
package com.brivavan.ImageSelector;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's image store and groups its images into albums.
 */
public class AlbumHelper {
	/**
	 * Created lazily by getHelper with no locking.
	 */
	private static AlbumHelper instance;
	private ContentResolver cr;
	/**
	 * Keyed by bucket display name; the LinkedHashMap keeps albums in the order their first image
	 * arrives from the media query.
	 */
	private Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set after the first build, even an empty one, so later calls without refresh reuse the
	 * cached map.
	 */
	private boolean hasBuildImagesBucketList = false;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * Image id to thumbnail path.
	 */
	private Map<String, String> getThumbnails() {
		// Maps image id to thumbnail path; if an image id appears in several rows, the last row
		// read wins because put replaces.
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = cr.query(Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
		// A null cursor leaves the map empty, so every item then gets a null thumbnailPath.
		if (cur != null) {
			while (cur.moveToNext()) {
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
			cur.close();
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		Map<String, String> thumbnails = getThumbnails();
		// Cleared first so a refresh replaces the albums instead of adding every image a second
		// time.
		bucketList.clear();
		Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = cur.getString(1);
				// Null when the image has no thumbnail row; the adapters then fall back to
				// imagePath.
				item.thumbnailPath = thumbnails.get(item.imageId);
				String name = cur.getString(2);
				// Rows with the same name share one bucket; three rows named the same give one
				// bucket with count 3 and three items.
				ImageBucket bucket = bucketList.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(name, bucket);
				}
				bucket.imageList.add(item);
				// Kept equal to imageList.size(), since both change only here.
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * The albums, read again from the store when refresh is true or on the first call.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A fresh list of the cached buckets: adding to or removing from it leaves the cache
		// alone, but the buckets themselves are shared.
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
