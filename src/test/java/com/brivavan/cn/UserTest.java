package com.brivavan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brivavan.plus.PrefercesService;
import com.brivavan.plus.PullToZoomListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends AppTest {

	static PullToZoomListView openUser(MainActivity main) {
		main.findViewById(R.id.tab_user).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.user.listView;
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The gift pack screen that the row opens, once its list has loaded. */
	static <T extends PeckGiftsActivity> T open(MainActivity main, ListView menu, int position, Class<T> type) {
		tap(menu, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T gifts = Robolectric.buildActivity(type, intent).setup().get();
		ListView list = (ListView) gifts.findViewById(R.id.gifts_list);
		waitFor(() -> list.getChildCount() > 0);
		return gifts;
	}

	@Test
	public void loggedOutTapOpensLogin() {
		MainActivity main = startMain();
		tap(openUser(main), 1);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInAddsPointsOnceADay() {
		loginAs("tom");
		MainActivity main = startMain();
		PullToZoomListView menu = openUser(main);
		assertEquals("tom", menu.getHeaderTextViewView().getText().toString());
		tap(menu, 2);
		waitFor(() -> "恭喜你签到成功!".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我的积分：10", CircleTest.text(menu.getChildAt(3), R.id.user_main));
		tap(menu, 2);
		waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", new PrefercesService(main).getPreferences().get("userCredits"));
	}

	@Test
	public void giftPackCostsItsPriceAndShowsUpWithItsCode() {
		loginAs("tom");
		MainActivity main = startMain();
		PullToZoomListView menu = openUser(main);
		PeckGiftsActivity gifts = open(main, menu, 1, PeckGiftsActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.gifts_list);
		View first = list.getChildAt(0);
		assertEquals("新手礼包", CircleTest.text(first, R.id.gifts_name));
		assertEquals("金币x1000", CircleTest.text(first, R.id.gifts_desc));
		assertEquals("星际远征", CircleTest.text(first, R.id.gifts_app));
		assertEquals("5积分", CircleTest.text(first, R.id.gifts_price));
		tap(list, 0);
		waitFor(() -> "积分不足，还差5积分".equals(ShadowToast.getTextOfLatestToast()));

		tap(menu, 2);
		waitFor(() -> "恭喜你签到成功!".equals(ShadowToast.getTextOfLatestToast()));
		tap(list, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("礼包码：LB"));
		String code = ShadowToast.getTextOfLatestToast();
		assertEquals("5", new PrefercesService(main).getPreferences().get("userCredits"));

		MyPeckGiftsActivity mine = open(main, menu, 4, MyPeckGiftsActivity.class);
		View taken = ((ListView) mine.findViewById(R.id.gifts_list)).getChildAt(0);
		assertEquals("新手礼包", CircleTest.text(taken, R.id.gifts_name));
		assertEquals(code, CircleTest.text(taken, R.id.gifts_price));
	}

	@Test
	public void pullingDownEnlargesTheHeaderAndReleaseRestoresIt() {
		PullToZoomListView menu = openUser(startMain());
		View header = (View) menu.getHeaderView().getParent();
		int height = header.getHeight();
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 250, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(height + 100, header.getHeight());
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 250, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(height, header.getHeight());
		assertTrue(height > 0);
	}
}
