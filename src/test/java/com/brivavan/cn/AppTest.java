/*
 * Base for the Robolectric UI tests. Before each test it points BrivaVanHttpUtil.BASE_URL at one
 * shared BackendStub. It also offers helpers to pump the main looper until a condition holds,
 * start MainActivity with its feed, store a login, fetch the latest popup and save a view as a
 * PNG. Replies from the app's network calls are only seen once the main looper is idled, so every
 * wait goes through waitFor.
 */
package com.brivavan.cn;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import backend.BackendStub;
import com.brivavan.plus.BrivaVanHttpUtil;
import com.brivavan.plus.PrefercesService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tests share one backend stand-in on a free port, back in its first state for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendStub stub;

	@Before
	public void startStub() throws Exception {
		// Created once and held in a static field, so later tests reuse the running server instead
		// of binding a new port.
		if (stub == null) {
			stub = new BackendStub(0, new File("stubs/files"));
			stub.start();
		}
		stub.reset();
		// Set every time because a test may point BASE_URL at another server, as HotGameTest does.
		BrivaVanHttpUtil.BASE_URL = stub.url();
	}

	/** Runs the main looper, where the replies land, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		// A condition still false after 15 s fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep between idles gives background threads time to post their
				// replies.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the looper and the image loads run for a while. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Reuses waitFor with a clock condition, so the looper keeps being idled during the pause.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** The launcher, with the first page of the feed loaded. */
	protected static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.circle.adapter != null);
		return main;
	}

	protected static void loginAs(String name) {
		// The name fills the first two arguments of PrefercesService.save, followed by "pw" and
		// "0", which the tests rely on to act as a logged-in user.
		new PrefercesService(RuntimeEnvironment.getApplication()).save(name, name, "pw", "0");
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static void savePng(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
