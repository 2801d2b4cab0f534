/*
 * Exercises the library's public helpers outside the app's own screens. These are the web view
 * with a progress bar under CustomTitleBar or CustomDetailTitleBar, ConfigLoader fetching text
 * over HTTP, and the JSON parsers in AppListModelPlus and CircleModelPlus. WebActivity builds the
 * page in code, and a static flag chooses the plain or detail variant.
 */
package com.brivavan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivavan.model.AppListModelPlus;
import com.brivavan.model.CircleModel;
import com.brivavan.model.CircleModelPlus;
import com.brivavan.model.Communitys;
import com.brivavan.model.HomeTop;
import com.brivavan.model.ModelPlus;
import com.brivavan.model.PeckGifts;
import com.brivavan.plus.ConfigLoader;
import com.brivavan.plus.CustomDetailTitleBar;
import com.brivavan.plus.CustomTitleBar;
import com.brivavan.plus.WebViewDetailWithProgress;
import com.brivavan.plus.WebViewWithProgress;

import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class PublicCallsTest extends AppTest {

	/** README's example: a web page under the custom title bar, or under the detail bar. */
	public static class WebActivity extends Activity {
		/**
		 * Static because Robolectric builds the activity itself; start must set it before each
		 * build.
		 */
		static boolean detail;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// A platform theme without an action bar is set before super.onCreate, since a custom
			// title cannot be combined with one.
			setTheme(android.R.style.Theme_Light);
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, as the platform requires.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			WebViewWithProgress page = detail ? new WebViewDetailWithProgress(this, null) : new WebViewWithProgress(this, null);
			// Each variant gets its own id, which start uses to find the page again.
			page.setId(detail ? R.id.detailpost_webview : R.id.detail_webview);
			setContentView(page);
			if (detail) {
				CustomDetailTitleBar.getTitleBar(this, page.getWebView());
			} else {
				CustomTitleBar.getTitleBar(this, "公告", "http://localhost/");
			}
		}
	}

	static WebView start(boolean detail) {
		WebActivity.detail = detail;
		Activity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
		return ((WebViewWithProgress) activity.findViewById(detail ? R.id.detailpost_webview : R.id.detail_webview)).getWebView();
	}

	/** The label's line fits inside the view on the title bar. */
	static void assertReadable(Activity activity, int... ids) {
		for (int id : ids) {
			TextView label = (TextView) activity.findViewById(id);
			assertTrue(label.getText() + " is cut off",
					label.getHeight() - label.getPaddingTop() - label.getPaddingBottom() >= label.getLineHeight());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titleBarGoesBackInTheHistoryOrClosesAndReloads() {
		WebView web = start(false);
		Activity activity = (Activity) web.getContext();
		// A second activity is started to check that closing the first finishes only that one.
		Activity next = (Activity) start(false).getContext();
		assertReadable(activity, R.id.head_TitleBackBtn, R.id.head_center_text, R.id.head_TitlereloadBtn);
		assertEquals("公告", CircleTest.text(activity.getWindow().getDecorView(), R.id.head_center_text));
		shadowOf(web).setCanGoBack(true);
		// While the page has history, back goes back in the web view and keeps the activity open.
		activity.findViewById(R.id.head_TitleBackBtn).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.head_TitlereloadBtn).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		shadowOf(web).setCanGoBack(false);
		// With no history left, back finishes the activity.
		activity.findViewById(R.id.head_TitleBackBtn).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(next.isFinishing());

		View bar = (View) web.getParent();
		// Progress below 100 shows the bar, which is the page's second child; reaching 100 hides
		// it.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, ((WebViewWithProgress) bar).getChildAt(1).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, ((WebViewWithProgress) bar).getChildAt(1).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void detailBarReloadsAndItsBackCloses() {
		WebView web = start(true);
		Activity activity = (Activity) web.getContext();
		Activity next = (Activity) start(true).getContext();
		assertReadable(activity, R.id.head_detail_TitleBackBtn, R.id.head_detail_TitlereloadBtn);
		activity.findViewById(R.id.head_detail_TitlereloadBtn).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.head_detail_TitleBackBtn).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(next.isFinishing());
	}

	@Test
	public void configIsTheTrimmedGb2312Text() {
		// The served config.txt yields this text after GB2312 decoding and trimming; a missing
		// file gives null.
		assertEquals("欢迎来到社区", ConfigLoader.getConfig(stub.url() + "config.txt"));
		assertNull(ConfigLoader.getConfig(stub.url() + "missing.txt"));
	}

	@Test
	public void aConfigCallLeftWaitingGetsNoOtherCallsText() throws Exception {
		// A server socket that accepts but never answers keeps the first call waiting.
		try (ServerSocket silent = new ServerSocket(0)) {
			String[] got = { "none" };
			Thread waiting = new Thread(() -> got[0] = ConfigLoader.getConfig("http://localhost:" + silent.getLocalPort() + "/"));
			waiting.start();
			Socket held = silent.accept();
			// A second call made meanwhile must return its own text, neither blocked by the
			// waiting call nor given its result.
			assertEquals("欢迎来到社区", ConfigLoader.getConfig(stub.url() + "config.txt"));
			waiting.interrupt();
			waiting.join();
			held.close();
			// Interrupting the waiting call makes it return null rather than another call's text.
			assertNull(got[0]);
		}
	}

	@Test
	public void parsersFillMissingFieldsWithTheirDefaults() throws Exception {
		// Each parser is fed missing or odd fields: absent strings become the placeholder or "0",
		// an empty postedLike becomes "0", and files that are not arrays give empty lists.
		JSONArray empty = new JSONArray("[{}]");
		HomeTop top = AppListModelPlus.getAppList(empty).get(0);
		assertEquals("暂无数据", top.getIntegral());
		ModelPlus app = AppListModelPlus.getAppComList(new JSONArray("[{\"title\":\"t\"}]")).get(0);
		assertEquals("t", app.getTitle());
		assertEquals("0", app.getIntegral());
		assertEquals("暂无数据", app.getImg());
		Communitys post = AppListModelPlus.getCommunityList(new JSONArray("[{\"postedLike\":\"\",\"files\":7}]")).get(0);
		assertEquals("0", post.getPostedLike());
		assertEquals("暂无数据", post.getToDayUserLikeCount());
		assertEquals(0, post.getPostedFiles().size());
		PeckGifts gift = AppListModelPlus.getPeckGiftsList(empty).get(0);
		assertEquals("暂无数据", gift.getGiftsCode());

		CircleModel circle = CircleModelPlus.getCircleModel(new JSONObject("{\"comments\":[{}],\"files\":\"x\"}"));
		assertEquals("-1", circle.getPostedId());
		assertEquals("0", circle.getPostedLike());
		assertEquals("暂无数据", circle.getComments().get(0).getCommentNick());
		assertEquals(0, circle.getFiles().size());
		// Without a user object, the single-post parser leaves the user's nick null, while an
		// empty user object in the list parser gets the placeholder.
		assertEquals(null, circle.getUser().getUserNick());
		CircleModel listed = CircleModelPlus.getCircleModelList(new JSONArray("[{\"user\":{}}]")).get(0);
		assertEquals("暂无数据", listed.getUser().getUserNick());
		assertEquals("暂无数据", listed.getToDayUserLikeCount());
	}
}
