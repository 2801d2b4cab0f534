/*
 * Follows a like made while logged out into LoginActivity and back. An empty form is refused,
 * while a filled one stores the password and finishes. On return, MainActivity shows the nick in
 * both the circle header and the user tab header, reloads the feed and lets the same like through.
 */
package com.brivavan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brivavan.model.CircleModel;
import com.brivavan.plus.PrefercesService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void loginFromALikeShowsTheNickInBothHeadersAndTheLikeGoesThrough() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitFor(() -> main.circle.adapter != null);
		main.findViewById(R.id.tab_user).performClick();
		main.findViewById(R.id.tab_circle).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请登录", main.circle.lv.circle_username.getText().toString());
		CircleTest.popupEntry(CircleTest.row(main, 1), R.id.ll_pop_link);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// Main is paused and stopped as when LoginActivity covers it, so the later
		// restart().resume() runs its return path.
		controller.pause().stop();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> "用户名和密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		((EditText) login.findViewById(R.id.login_name)).setText("tom");
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);
		// The stored password is read back through PrefercesService to confirm that the typed
		// value was saved.
		assertEquals("secret", new PrefercesService(login).getPreferences().get("userPassword"));

		List<CircleModel> before = main.circle.adapter.data;
		controller.restart().resume();
		assertEquals("tom", main.circle.lv.circle_username.getText().toString());
		assertEquals("tom", main.user.listView.getHeaderTextViewView().getText().toString());
		// The restart reloads the feed into a new list, seen here by the changed reference.
		waitFor(() -> main.circle.adapter.data != before);
		View row = CircleTest.row(main, 1);
		CircleTest.popupEntry(row, R.id.ll_pop_link);
		// Post 1 now goes from 3 to 4 likes because a user is stored.
		waitFor(() -> "4".equals(CircleTest.text(row, R.id.like_count)));
	}
}
