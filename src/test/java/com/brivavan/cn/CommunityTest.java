/*
 * Tests the community tab of MainActivity: its list rows, and the like button with its login
 * check, once-a-day rule and popup. It also tests the slide-in animation, which depends on scroll
 * direction. openCommunity switches tabs and waits until the list has rows. likeAs calls the
 * backend's like endpoint directly to create likes the app did not make.
 */
package com.brivavan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends AppTest {

	static ListView openCommunity(MainActivity main) {
		main.findViewById(R.id.tab_community).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.community_list);
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	@Test
	public void rowsShowImageTitleTextAndLikes() {
		ListView list = openCommunity(startMain());
		// Child 1 is post 11, so the list shows posts newest first, 9 of them in all.
		View row = list.getChildAt(1);
		assertEquals("玩家心得11", CircleTest.text(row, R.id.comm_title));
		assertEquals("第11条动态：今天玩了11局，手感不错。", CircleTest.text(row, R.id.comm_synopsis));
		assertEquals("3", CircleTest.text(row, R.id.comm_link));
		assertEquals(9, list.getCount());
		waitFor(() -> ((ImageView) row.findViewById(R.id.comm_img)).getDrawable() != null);
	}

	static void likeAs(String user, String postedId) throws Exception {
		new URL(stub.url() + "clickLike.brivavan?commentUser=" + user + "&postedId=" + postedId).openStream().close();
	}

	@Test
	public void likeNeedsLoginThenGoesToTheServerOnceADay() throws Exception {
		MainActivity main = startMain();
		openCommunity(main).getChildAt(0).findViewById(R.id.comm_goodjob).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Another user liked the first post, the stored user the second.
		likeAs("123", main.circle.adapter.data.get(0).getPostedId());
		likeAs("tom", main.circle.adapter.data.get(1).getPostedId());
		loginAs("tom");
		ListView list = openCommunity(startMain());
		View row = list.getChildAt(0);
		row.findViewById(R.id.comm_goodjob).performClick();
		assertTrue(latestPopup() instanceof CommunityPopupWindow);
		waitFor(() -> "成功点赞~~~".equals(ShadowToast.getTextOfLatestToast()));
		// Post 12 had one like from user 123; tom's makes 2, and the server's own list confirms
		// the stored count.
		assertEquals("2", CircleTest.text(row, R.id.comm_link));
		assertTrue(new String(new URL(stub.url() + "getPostedList_1.brivavan?pageSize=1&pageNumber=1")
				.openStream().readAllBytes(), "UTF-8").contains("\"postedLike\":\"2\""));
		row.findViewById(R.id.comm_goodjob).performClick();
		// Checked with no wait, so the refusal is decided from the loaded list without a request;
		// the same holds for the post liked beforehand.
		assertEquals("您已赞过该文章~~~", ShadowToast.getTextOfLatestToast());
		list.getChildAt(1).findViewById(R.id.comm_goodjob).performClick();
		assertEquals("您已赞过该文章~~~", ShadowToast.getTextOfLatestToast());
		// Liked elsewhere after the list was loaded: the server's refusal is shown.
		likeAs("tom", main.circle.adapter.data.get(2).getPostedId());
		// Post 10 was liked after the list loaded, so the app still sends the request and shows
		// the server's refusal.
		list.getChildAt(2).findViewById(R.id.comm_goodjob).performClick();
		waitFor(() -> "今天已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rowsSlideInOnlyWhileScrollingDown() {
		ListView list = openCommunity(startMain());
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// The first visible position moving from 0 to 1 counts as scrolling down, so a fresh row
		// view gets an animation; moving back to 0 gives none.
		listener.onScroll(list, 0, 3, 9);
		listener.onScroll(list, 1, 3, 9);
		assertNotNull(list.getAdapter().getView(5, null, list).getAnimation());
		listener.onScroll(list, 0, 3, 9);
		assertNull(list.getAdapter().getView(5, null, list).getAnimation());
		// Lets queued main-looper work run before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
