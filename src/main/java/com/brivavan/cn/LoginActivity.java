/*
 * Sends the typed login name and password to the backend. When the reply's status is success, it
 * saves the returned nick, login name and credits together with the typed password through
 * PrefercesService and closes. Any other reply shows the server's errorMsg, and a failed request
 * shows a retry toast. MainActivity's onResume then redraws its headers from the saved values.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brivavan.plus.BrivaVanHttpUtil;
import com.brivavan.plus.PrefercesService;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a login name and a password; on success stores the user and closes.
 */
public class LoginActivity extends Activity {
	/**
	 * Relative name resolved against BrivaVanHttpUtil.BASE_URL.
	 */
	private String login_http = "login.brivavan";
	private EditText login_name;
	private EditText login_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				// Both fields are sent as typed, untrimmed; empty text is sent too.
				params.put("userLoginName", login_name.getText().toString());
				params.put("userPassword", login_password.getText().toString());
				BrivaVanHttpUtil.post(login_http, params, loginHandler);
			}
		});
	}

	private TextHttpResponseHandler loginHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getString("status").equals("success")) {
					JSONObject user = result.getJSONObject("responseData");
					// The password is read from the field when the reply arrives, not taken from
					// the response, so text edited while waiting is what gets saved.
					new PrefercesService(LoginActivity.this).save(user.getString("userNick"),
							user.getString("userLoginName"), login_password.getText().toString(),
							user.getString("userCredits"));
					finish();
				} else {
					// Reached for any status other than success; a reply missing errorMsg throws
					// and is only printed.
					Toast.makeText(LoginActivity.this, result.getString("errorMsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, and the screen stays open.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
			Toast.makeText(LoginActivity.this, "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
}
