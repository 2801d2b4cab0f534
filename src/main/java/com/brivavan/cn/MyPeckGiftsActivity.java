/*
 * Reuses PeckGiftsActivity's list with its own endpoint, showing each gift's code instead of its
 * price and ignoring taps.
 */
package com.brivavan.cn;

import com.brivavan.model.PeckGifts;

/**
 * The gift packs that the user has taken, each with its code.
 */
public class MyPeckGiftsActivity extends PeckGiftsActivity {
	{
		// An instance initializer runs before onCreate, so the base class already posts to this
		// endpoint.
		list_http = "myPeckGifts.brivavan";
	}

	@Override
	protected String getLastLine(PeckGifts gift) {
		return "礼包码：" + gift.getGiftsCode();
	}

	/**
	 * Empty, so tapping a gift here sends nothing.
	 */
	@Override
	protected void take(PeckGifts gift) {
	}
}
