package com.brivavan.cn;

import android.os.Bundle;
import android.widget.TextView;

import com.brivavan.model.PeckGifts;

/**
 * The gift packs that the user has taken, each with its code.
 */
public class MyPeckGiftsActivity extends PeckGiftsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		list_http = "myPeckGifts.brivavan";
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.gifts_title)).setText("我的礼包");
	}

	@Override
	protected String getLastLine(PeckGifts gift) {
		return "礼包码：" + gift.getGiftsCode();
	}

	@Override
	protected void take(PeckGifts gift) {
	}
}
