/*
 * Tests the hot-game tab: three top slots and a list read from JSON files that the BackendStub
 * serves. It covers downloads through BrivaVanDownloadManager, with their button text, progress,
 * installer intent and point reward. It also covers the fallback when the data is missing or
 * short. Each test starts MainActivity, taps the tab and then waits on the looper, because the
 * JSON and the downloads arrive asynchronously.
 */
package com.brivavan.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.BackendStub;

import com.brivavan.plus.BrivaVanDownloadManager;
import com.brivavan.plus.BrivaVanHttpUtil;
import com.brivavan.plus.PrefercesService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HotGameTest extends AppTest {

	static MainActivity openHotGame() {
		MainActivity main = startMain();
		main.findViewById(R.id.tab_hotgame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> {
			ListView list = (ListView) main.findViewById(R.id.hotgame_listView);
			// A non-empty third slot shows that the top games have been filled, not only the list.
			return list.getChildCount() > 0 && !"".equals(CircleTest.text(main.findViewById(R.id.hotgame_text_3), R.id.hotgame_text_3));
		});
		return main;
	}

	/** Every text that the button shows, in order. */
	static List<String> texts(Button button) {
		List<String> texts = new ArrayList<>();
		// Added before the click, the watcher records every text the button shows during the
		// download, including the 100% step.
		button.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		return texts;
	}

	@Test
	public void topSlotsAndListComeFromTheJsonFiles() {
		MainActivity main = openHotGame();
		assertEquals("星际远征", CircleTest.text(main.findViewById(R.id.hotgame_text_1), R.id.hotgame_text_1));
		assertEquals("极速赛道", CircleTest.text(main.findViewById(R.id.hotgame_text_3), R.id.hotgame_text_3));
		View row = ((ListView) main.findViewById(R.id.hotgame_listView)).getChildAt(0);
		assertEquals("果园农场", CircleTest.text(row, R.id.hotgame_title));
		assertEquals("休闲", CircleTest.text(row, R.id.hotgame_describe));
		assertEquals("种下种子，收获果实", CircleTest.text(row, R.id.hotgame_text));
	}

	@Test
	public void downloadShowsProgressThenCreditsALoggedInUsersPoints() {
		loginAs("tom");
		MainActivity main = openHotGame();
		Button button = (Button) ((ListView) main.findViewById(R.id.hotgame_listView)).getChildAt(0)
				.findViewById(R.id.hotgame_btndown);
		List<String> texts = texts(button);
		button.performClick();
		// Waiting for the reward toast also covers the completion toast that is checked next.
		waitFor(() -> "获得3个积分奖励～～～".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("下载完成！"));
		assertTrue(texts.contains("100%"));
		assertEquals("下载", button.getText().toString());
		// A logged-in download adds 3 to userCredits in the preferences, and the installer is then
		// opened with ACTION_VIEW.
		assertEquals("3", new PrefercesService(main).getPreferences().get("userCredits"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void slotsWithoutThreeTopGamesShowThePlaceholderAndTapsDoNothing() throws Exception {
		// A second BackendStub on an empty temporary directory makes every JSON request fail;
		// startStub points BASE_URL back at the shared server before the next test.
		File files = Files.createTempDirectory("files").toFile();
		BackendStub other = new BackendStub(0, files);
		other.start();
		BrivaVanHttpUtil.BASE_URL = other.url();
		MainActivity main = startMain();
		main.findViewById(R.id.tab_hotgame).performClick();
		waitFor(() -> ShadowToast.showedToast("数据请求失败请稍后重试") && ShadowToast.showedToast("热门游戏数据请求失败请稍后重试"));
		// Tapping a slot that has no data behind it must not crash.
		main.findViewById(R.id.hotgame_but_1).performClick();
		List<String> top = Files.readAllLines(new File("stubs/files/hotgame_top.json").toPath());
		// Serves only the first three lines of the real top file, with the trailing comma dropped
		// and the array closed, so fewer than three top games arrive.
		Files.write(new File(files, "hotgame_top.json").toPath(), List.of(top.get(0), top.get(1), top.get(2).replace("},", "}"), "]"));
		main = startMain();
		main.findViewById(R.id.tab_hotgame).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View slot = main.findViewById(R.id.hotgame_text_3);
		// The third slot has no game behind it, so it shows the placeholder text and its button
		// starts nothing.
		waitFor(() -> "暂无据".equals(((TextView) slot).getText().toString()));
		main.findViewById(R.id.hotgame_but_3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void downloadOpensTheInstallerWhenLoggedOutAndAMissingApkFails() throws Exception {
		MainActivity main = openHotGame();
		// Two downloads at once: each opens the installer with its own file.
		main.findViewById(R.id.hotgame_but_1).performClick();
		main.findViewById(R.id.hotgame_but_2).performClick();
		List<Intent> installers = new ArrayList<>();
		waitFor(() -> {
			Intent started = shadowOf(main).getNextStartedActivity();
			// getNextStartedActivity consumes each intent, so intents are collected as they come
			// until two have been seen.
			return started != null && installers.add(started) && installers.size() == 2;
		});
		Set<String> names = new TreeSet<>();
		for (Intent installer : installers) {
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			File apk = new File(installer.getData().getPath());
			names.add(apk.getName());
			// The saved APK must match the served file byte for byte.
			assertArrayEquals(Files.readAllBytes(new File("stubs/files", apk.getName()).toPath()), Files.readAllBytes(apk.toPath()));
		}
		assertEquals(Set.of("game1.apk", "game2.apk"), names);

		Button button = (Button) main.findViewById(R.id.hotgame_but_3);
		ProgressBar bar = (ProgressBar) main.findViewById(R.id.hotgame_bar_3);
		// Called directly with a URL the server lacks; the failure must restore the button text
		// and make the button clickable again.
		BrivaVanDownloadManager.BrivaVanDownloadFile(main, stub.url() + "none.apk", bar, button, "10");
		waitFor(() -> "文件下载失败。请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下载", button.getText().toString());
		assertTrue(button.isClickable());
	}
}
