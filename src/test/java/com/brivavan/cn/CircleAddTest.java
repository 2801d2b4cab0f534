/*
 * Covers creating a post with pictures. A ContentProvider registered under MediaStore's authority
 * feeds the album picker three images in two buckets. The tests walk CircleAddActivity,
 * CirclePicActivity and CircleImageGridActivity by hand, building each activity from the intent
 * the previous one started. The final test sends the post, restarts MainActivity and checks that
 * the first feed entry carries the text and the three picture files byte for byte, in picking
 * order.
 */
package com.brivavan.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brivavan.ImageSelector.ImageItem;
import com.brivavan.model.CircleModel;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CircleAddTest extends AppTest {

	/** The device's image store: two albums, the first picture with a thumbnail. */
	public static class Images extends ContentProvider {
		/**
		 * Values are added by position into a cursor whose columns are the caller's projection, so
		 * a row only lines up if the query asks for id, path and bucket in that order; two Camera
		 * rows and one Screenshots row give album counts 2 and 1.
		 */
		static String[][] rows = { { "1", path("post1.png"), "Camera" }, { "2", path("post2.png"), "Camera" },
				{ "3", path("post3.png"), "Screenshots" } };

		static String path(String name) {
			return new File("stubs/files/" + name).getAbsolutePath();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any thumbnails URI gets the same single row tying image id 1 to game1.png, so only
			// post1.png has a thumbnail, whatever the projection.
			if (uri.getPath().contains("thumbnails")) {
				cursor.addRow(new Object[] { "1", path("game1.png") });
			} else {
				for (String[] row : rows) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void registerImages() {
		// Registered before every test so CirclePicActivity's MediaStore queries reach Images.
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void albumPickerListsAlbumsAndOpensTheChosenOnesImages() {
		startMain();
		CirclePicActivity pic = Robolectric.buildActivity(CirclePicActivity.class).setup().get();
		GridView albums = (GridView) pic.findViewById(R.id.gridview);
		// Idling lets the album list load and lay out before its children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, albums.getChildCount());
		assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.bucket_name)).getText().toString());
		assertEquals("2", ((TextView) albums.getChildAt(0).findViewById(R.id.bucket_count)).getText().toString());
		assertEquals("1", ((TextView) albums.getChildAt(1).findViewById(R.id.bucket_count)).getText().toString());
		// Camera is bucket 0; its intent must carry both Camera images, the first with the
		// thumbnail path from the thumbnails query.
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		Intent grid = shadowOf(pic).getNextStartedActivity();
		assertEquals(CircleImageGridActivity.class.getName(), grid.getComponent().getClassName());
		List<ImageItem> items = (List<ImageItem>) grid.getSerializableExtra(CirclePicActivity.EXTRA_IMAGE_LIST);
		assertEquals(Images.path("post1.png"), items.get(0).imagePath);
		assertEquals(Images.path("game1.png"), items.get(0).thumbnailPath);
		assertEquals(Images.path("post2.png"), items.get(1).imagePath);
		// The picker finishes itself once it has handed the list on.
		assertEquals(true, pic.isFinishing());
	}

	/** From the new post's add cell: opens the album, taps the given images and finishes. */
	static void pick(ActivityController<CircleAddActivity> addController, int album, int... images) {
		CircleAddActivity add = addController.get();
		GridView pics = (GridView) add.findViewById(R.id.add_pics);
		shadowOf(Looper.getMainLooper()).idle();
		// The add cell is the last grid item; clicking it starts CirclePicActivity, whose intent
		// is then used to build that activity here.
		pics.performItemClick(pics.getChildAt(pics.getCount() - 1), pics.getCount() - 1, 0);
		CirclePicActivity pic = Robolectric.buildActivity(CirclePicActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
		GridView albums = (GridView) pic.findViewById(R.id.gridview);
		// Picks by position alone with a null view, so it works before the album grid is laid out.
		albums.performItemClick(null, album, album);
		CircleImageGridActivity grid = Robolectric.buildActivity(CircleImageGridActivity.class,
				shadowOf(pic).getNextStartedActivity()).setup().get();
		GridView gridImages = (GridView) grid.findViewById(R.id.image_grid);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i : images) {
			// Images are tapped by their position in the album, and the order of the taps decides
			// the picking order.
			gridImages.performItemClick(gridImages.getChildAt(i), i, i);
		}
		grid.findViewById(R.id.grid_finish).performClick();
		// Delivers the grid's result as a new intent to the existing CircleAddActivity, then idles
		// so the pics grid shows the added images.
		addController.newIntent(shadowOf(grid).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void postWithThreePicturesAppearsFirstInTheFeedInTheirOrder() throws Exception {
		loginAs("tom");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor(() -> main.circle.adapter != null);
		main.findViewById(R.id.circleadd).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Main is paused and stopped while the add screen covers it, so its later restart runs the
		// return path that reloads the feed.
		controller.pause().stop();
		ActivityController<CircleAddActivity> addController = Robolectric.buildActivity(CircleAddActivity.class, intent).setup();
		CircleAddActivity add = addController.get();
		// Sending before any text is typed must be refused with a toast.
		add.findViewById(R.id.add_send).performClick();
		waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));

		GridView pics = (GridView) add.findViewById(R.id.add_pics);
		// Picks add up: post1 and post2 from Camera, then post3 from Screenshots; three pictures
		// plus the add cell make four grid items.
		pick(addController, 0, 0, 1);
		pick(addController, 1, 0);
		assertEquals(4, pics.getAdapter().getCount());

		((EditText) add.findViewById(R.id.add_content)).setText("新的一天");
		add.findViewById(R.id.add_send).performClick();
		waitFor(add::isFinishing);
		// The old list is kept so the wait below sees the reload by a changed reference, which
		// assumes the reload replaces the list rather than filling the same one.
		List<CircleModel> before = main.circle.adapter.data;
		controller.restart().resume();
		waitFor(() -> main.circle.adapter.data != before);
		CircleModel first = main.circle.adapter.data.get(0);
		assertEquals("新的一天", first.getPostedContent());
		String[] picked = { "post1.png", "post2.png", "post3.png" };
		assertEquals(picked.length, first.getFiles().size());
		for (int i = 0; i < picked.length; i++) {
			// Each uploaded file, fetched back through its URL, must equal the local picture
			// picked at that position.
			assertArrayEquals(picked[i], Files.readAllBytes(new File(Images.path(picked[i])).toPath()),
					new URL(first.getFiles().get(i).getFilePath()).openStream().readAllBytes());
		}
		assertEquals("新的一天", CircleTest.text(CircleTest.row(main, 0), R.id.content));
	}
}
