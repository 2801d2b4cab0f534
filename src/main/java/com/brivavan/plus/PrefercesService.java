/*
 * Keeps the user's nickname, login name, password and credit total in the private "saywowuser"
 * preferences file. save writes all four values, saveCredits replaces only the credits, and
 * getPreferences reads them back into a new map.
 */
package com.brivavan.plus;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PrefercesService {

	private Context context;

	public PrefercesService(Context context) {
		this.context = context;
	}

	/*
	 * name 设备绑定的用户名 sale 设备绑定的用户码 credits 设备绑定的用户积分
	 */
	public void save(String name, String sale, String userPassword, String credits) {

		SharedPreferences preferences = context.getSharedPreferences("saywowuser", Context.MODE_PRIVATE);

		/**
		 * 存入数据
		 */

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userNick", name);
		editor.putString("userLoginName", sale);
		editor.putString("userPassword", userPassword);
		editor.putString("userCredits", credits);
		// commit writes synchronously, blocking the calling thread until the file is stored.
		editor.commit();
	}

	public void saveCredits(String credits) {

		SharedPreferences preferences = context.getSharedPreferences("saywowuser", Context.MODE_PRIVATE);

		/**
		 * 存入数据
		 */

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("userCredits", credits);

		editor.commit();
	}

	/*
	 * 返回数据
	 */

	public Map<String, String> getPreferences() {

		SharedPreferences pre = context.getSharedPreferences("saywowuser", Context.MODE_PRIVATE);

		// Each call builds a fresh map, and a key that was never saved reads as an empty string,
		// never null.
		Map<String, String> params = new HashMap<String, String>();

		params.put("userNick", pre.getString("userNick", ""));

		params.put("userLoginName", pre.getString("userLoginName", ""));

		params.put("userPassword", pre.getString("userPassword", ""));

		params.put("userCredits", pre.getString("userCredits", ""));

		return params;

	}
}
