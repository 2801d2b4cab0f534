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
		View row = list.getChildAt(1);
		assertEquals("玩家心得11", CircleTest.text(row, R.id.comm_title));
		assertEquals("第11条动态：今天玩了11局，手感不错。", CircleTest.text(row, R.id.comm_synopsis));
		assertEquals("3", CircleTest.text(row, R.id.comm_link));
		assertEquals(9, list.getCount());
		waitFor(() -> ((ImageView) row.findViewById(R.id.comm_img)).getDrawable() != null);
	}

	@Test
	public void likeNeedsLoginThenCountsOnceADay() throws Exception {
		MainActivity main = startMain();
		// The user 123, whose likes the list counts, already liked the second post today.
		String postedId = main.circle.adapter.data.get(1).getPostedId();
		new URL(stub.url() + "clickLike.brivavan?commentUser=123&postedId=" + postedId).openStream().close();
		ListView list = openCommunity(main);
		list.getChildAt(0).findViewById(R.id.comm_goodjob).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		loginAs("tom");
		View row = list.getChildAt(0);
		row.findViewById(R.id.comm_goodjob).performClick();
		assertTrue(latestPopup() instanceof CommunityPopupWindow);
		assertEquals("成功点赞~~~", ShadowToast.getTextOfLatestToast());
		assertEquals("1", CircleTest.text(row, R.id.comm_link));
		View liked = list.getChildAt(1);
		liked.findViewById(R.id.comm_goodjob).performClick();
		assertEquals("您已赞过该文章~~~", ShadowToast.getTextOfLatestToast());
		assertEquals("4", CircleTest.text(liked, R.id.comm_link));
	}

	@Test
	public void rowsSlideInOnlyWhileScrollingDown() {
		ListView list = openCommunity(startMain());
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScroll(list, 0, 3, 9);
		listener.onScroll(list, 1, 3, 9);
		assertNotNull(list.getAdapter().getView(5, null, list).getAnimation());
		listener.onScroll(list, 0, 3, 9);
		assertNull(list.getAdapter().getView(5, null, list).getAnimation());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
