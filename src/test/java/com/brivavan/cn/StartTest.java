package com.brivavan.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** README's start: the launcher against the stand-in, each screen saved as target/tab*.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void launcherShowsFourTabsWithTheFeedFirst() throws Exception {
		MainActivity main = startMain();
		assertEquals(10, main.circle.adapter.getCount());
		int[] tabIds = { R.id.tab_circle, R.id.tab_community, R.id.tab_hotgame, R.id.tab_user };
		for (int i = 0; i < 4; i++) {
			main.findViewById(tabIds[i]).performClick();
			settle(1500);
			assertTrue(main.tabs[i].isVisible());
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, main.tabs[j].isVisible());
			}
			savePng(main.getWindow().getDecorView(), "tab" + i);
		}
	}
}
