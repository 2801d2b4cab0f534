/*
 * Tests the circle feed in MainActivity against the BackendStub data: row contents, comment and
 * image layout, paging on scroll, the pull-down animation, likes, comments and the full-size image
 * pager. The static helpers row, text and popupEntry are shared with the other test classes. row
 * scrolls the list first so the wanted row exists as a child, since a ListView only holds views
 * for visible positions.
 */
package com.brivavan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivavan.ImagePager.ImageHackyViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CircleTest extends AppTest {

	/** The list row of post i, laid out on screen (row 0 is the header). */
	static View row(MainActivity main, int i) {
		CircleListView lv = main.circle.lv;
		// With the header at list position 0, post i sits at position i + 1.
		lv.setSelection(i + 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Children are indexed from the first visible position; for example, post 5 at position 6
		// with position 4 first visible is child 2.
		return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row's button, then the small popup's like or comment entry. */
	static void popupEntry(View row, int entry) {
		row.findViewById(R.id.imgButton).performClick();
		// The popup opened by the row button is the latest one the application shows; entry is
		// ll_pop_link for a like or ll_pop_say for a comment.
		latestPopup().getContentView().findViewById(entry).performClick();
	}

	@Test
	public void firstPageShowsEachPostWithItsCommentsAndImages() {
		MainActivity main = startMain();
		View first = row(main, 0);
		assertEquals("小明", text(first, R.id.user));
		assertEquals("第12条动态：今天玩了12局，手感不错。", text(first, R.id.content));
		// Only the shape of the time is checked, not its value.
		assertTrue(text(first, R.id.publish_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("0", text(first, R.id.like_count));
		assertEquals("莉莉：说得好\n", text(first, R.id.say_user_content));
		GridView grid = (GridView) first.findViewById(R.id.gridView);
		assertEquals(4, grid.getAdapter().getCount());
		// All four pictures must exist as child views, so the grid is not cut short by the row;
		// the fourth starting below the first and at its left edge shows rows of three.
		assertEquals("every picture is laid out, in rows of three", 4, grid.getChildCount());
		assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(0).getBottom());
		assertEquals(grid.getChildAt(3).getLeft(), grid.getChildAt(0).getLeft());
		// A picture that can't be loaded shows the placeholder.
		main.circle.adapter.data.get(0).getFiles().get(0).setFilePathSmall(stub.url() + "missing.png");
		main.circle.adapter.notifyDataSetChanged();
		ImageView missing = (ImageView) ((GridView) row(main, 0).findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.image);
		// Image loads finish off the main thread, so the test waits half a second before checking
		// the placeholder drawable.
		settle(500);
		assertNotNull(missing.getDrawable());
		View second = row(main, 1);
		assertEquals("3", text(second, R.id.like_count));
		assertEquals("暂无评论", text(second, R.id.say_user_content));
	}

	@Test
	public void stoppingAtTheBottomLoadsTheNextPageUntilAnEmptyOne() {
		MainActivity main = startMain();
		CircleListView lv = main.circle.lv;
		AbsListView.OnScrollListener listener = shadowOf(lv).getOnScrollListener();
		// Selecting the last position and reporting an idle scroll state is what triggers the next
		// page load.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page one holds 10 posts and page two adds 2, making 12; posts come newest first, so
		// index 10 is post 2.
		waitFor(() -> main.circle.adapter.getCount() == 12);
		assertEquals(View.VISIBLE, lv.loadMoreView.getVisibility());
		assertEquals("第2条动态：今天玩了2局，手感不错。", main.circle.adapter.data.get(10).getPostedContent());
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The third request comes back empty, which shows the last-item toast, hides the footer
		// and leaves the count at 12.
		waitFor(() -> "已经是最后一条了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, lv.loadMoreView.getVisibility());
		assertEquals(12, main.circle.adapter.getCount());
		// A rebuilt view starts again from the first page.
		main.getSupportFragmentManager().beginTransaction().detach(main.circle).attach(main.circle).commit();
		waitFor(() -> main.circle.lv != lv);
		assertEquals("第12条动态：今天玩了12局，手感不错。", main.circle.adapter.data.get(0).getPostedContent());
	}

	static void pull(CircleListView lv) {
		// Drags 300 pixels downward in two moves from y 100; the header padding this produces is
		// asserted by the test, not computed here.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 370, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 10, 400, 0));
	}

	@Test
	public void pullingDownTurnsTheCircleHoldsItThreeSecondsAndSlidesItBack() {
		MainActivity main = startMain();
		CircleListView lv = main.circle.lv;
		View circle = lv.findViewById(R.id.circleprogress);
		View header = (View) circle.getParent();
		// Scrolling to post 5 leaves the list away from the top, where a pull must not move the
		// header.
		row(main, 5);
		pull(lv);
		assertEquals("no pull away from the top", 0, header.getPaddingTop());
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(lv);
		// At the top the same pull pads the header by 100 and starts the circle's animation.
		assertEquals(100, header.getPaddingTop());
		assertNotNull(circle.getAnimation());
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		// On release the header slides back to zero padding while the circle moves down to a top
		// margin of 100 and keeps turning.
		waitFor(() -> header.getPaddingTop() == 0);
		assertEquals(100, ((ViewGroup.MarginLayoutParams) circle.getLayoutParams()).topMargin);
		settle(300);
		assertNotNull("still turning before 3 s", circle.getAnimation());
		// Advancing the looper clock by 3 s ends the hold, after which the animation is cleared
		// and the margin returns to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> circle.getAnimation() == null);
		assertEquals(0, ((ViewGroup.MarginLayoutParams) circle.getLayoutParams()).topMargin);
	}

	@Test
	public void likeNeedsLoginThenShowsTheServersCountAndItsRefusal() {
		MainActivity main = startMain();
		// While logged out, the like entry opens LoginActivity instead of calling the server.
		popupEntry(row(main, 1), R.id.ll_pop_link);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		loginAs("tom");
		View row = row(main, 1);
		popupEntry(row, R.id.ll_pop_link);
		// Row 1 starts at 3 likes; the reply raises both the row text and the model to 4.
		waitFor(() -> "4".equals(text(row, R.id.like_count)));
		assertEquals("4", main.circle.adapter.data.get(1).getPostedLike());
		// A second like on the same day is refused by the server, its message is shown and the
		// count stays at 4.
		popupEntry(row, R.id.ll_pop_link);
		waitFor(() -> "今天已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", text(row, R.id.like_count));
	}

	@Test
	public void commentIsAddedToTheRowAndThePostAndAnEmptyOneIsRefused() {
		MainActivity main = startMain();
		loginAs("tom");
		View row = row(main, 1);
		popupEntry(row, R.id.ll_pop_say);
		PopupWindow say = latestPopup();
		assertTrue(say instanceof CirclePopupWindow);
		// Sending with the edit box empty is refused, and no comment is added to the row.
		say.getContentView().findViewById(R.id.circle_btn_addmysay).performClick();
		waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("暂无评论", text(row, R.id.say_user_content));
		((EditText) say.getContentView().findViewById(R.id.circle_edit_say)).setText("好玩");
		say.getContentView().findViewById(R.id.circle_btn_addmysay).performClick();
		// A comment renders as nick, a full-width colon, the text and a newline; the popup closes
		// after a successful send.
		waitFor(() -> "tom：好玩\n".equals(text(row, R.id.say_user_content)));
		assertEquals("好玩", main.circle.adapter.data.get(1).getComments().get(0).getCommentContent());
		assertTrue(!say.isShowing());
	}

	@Test
	public void tappingAnImageOpensThemFullSizeAtThatOneAndSwipes() {
		MainActivity main = startMain();
		GridView grid = (GridView) row(main, 0).findViewById(R.id.gridView);
		// Tapping the fourth of four pictures must open the pager at index 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		ImageHackyViewPager viewPager = (ImageHackyViewPager) pager.findViewById(R.id.pager);
		assertEquals(3, viewPager.getCurrentItem());
		assertEquals(4, viewPager.getAdapter().getCount());
		viewPager.beginFakeDrag();
		// Dragging right by 60% of the width moves back to the previous page, index 2.
		viewPager.fakeDragBy(viewPager.getWidth() * 0.6f);
		viewPager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, viewPager.getCurrentItem());
	}
}
