/*
 * Hosts four tab fragments in main_content, switched by bottom bar buttons whose ids line up index
 * for index with tabs. showTab hides the previous fragment and adds or shows the next one, so each
 * fragment keeps its views and state across switches. onResume refreshes the Circle and User tabs
 * whenever this screen comes back to the front.
 */
package com.brivavan.cn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * The launcher: the four tabs Circle, Community, HotGame and User behind a bottom bar.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Held in their own fields so onResume can reach these two tabs directly.
	 */
	Circle circle = new Circle();
	User user = new User();
	Fragment[] tabs = { circle, new Community(), new HotGame(), user };
	/**
	 * Same order as tabs: the button at index i shows tabs[i].
	 */
	private int[] tabIds = { R.id.tab_circle, R.id.tab_community, R.id.tab_hotgame, R.id.tab_user };
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		for (int i = 0; i < tabs.length; i++) {
			// A final copy is needed for the listener to capture this iteration's fragment.
			final Fragment tab = tabs[i];
			findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		// The Circle tab is shown first.
		showTab(circle);
	}

	/**
	 * A tab's fragment is added the first time it is shown and hidden, not removed, after that.
	 */
	private void showTab(Fragment tab) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			// Hidden rather than removed, so its view and state survive.
			ft.hide(current);
		}
		if (tab.isAdded()) {
			ft.show(tab);
		} else {
			ft.add(R.id.main_content, tab);
		}
		ft.commit();
		// Remembered so the next switch hides it; tapping the tab already shown hides and re-shows
		// it in one transaction.
		current = tab;
		for (int i = 0; i < tabs.length; i++) {
			// Only the shown tab's button is marked selected.
			findViewById(tabIds[i]).setSelected(tabs[i] == tab);
		}
	}

	/**
	 * Back from login or a new post: the headers show the stored user and the feed starts again
	 * from page 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both refreshes are skipped while these fields are still null, for example before the
		// tabs have built their views.
		if (circle.lv != null) {
			circle.reUI();
			circle.FLoad();
		}
		if (user.listView != null) {
			user.reUserUI();
			user.reUI();
		}
	}
}
