/*
 * Loads gift packs from list_http once in onCreate, lists them, and on a tap posts the gift id
 * with the stored login name to take_http. A successful take saves the new credit balance and
 * toasts the gift code, but the list is not reloaded. Subclasses change the endpoint, each row's
 * last line and the tap action through the protected members.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivavan.model.AppListModelPlus;
import com.brivavan.model.PeckGifts;
import com.brivavan.plus.BrivaVanHttpUtil;
import com.brivavan.plus.PrefercesService;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gift packs on offer. Taking one costs its price in points and shows its code.
 */
public class PeckGiftsActivity extends Activity {
	/**
	 * Protected so a subclass can set it before onCreate sends the request.
	 */
	protected String list_http = "getPeckGifts.brivavan";
	private String take_http = "takePeckGifts.brivavan";
	/**
	 * Replaced whole by listHandler rather than edited; the adapter reads this field on every
	 * call, so it sees the new list.
	 */
	protected List<PeckGifts> gifts = new ArrayList<PeckGifts>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peckgifts);
		ListView listView = (ListView) findViewById(R.id.gifts_list);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return gifts.size();
			}

			@Override
			public Object getItem(int position) {
				return gifts.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.peckgifts_view, null);
				}
				PeckGifts gift = gifts.get(position);
				((TextView) convertView.findViewById(R.id.gifts_name)).setText(gift.getGiftsName());
				((TextView) convertView.findViewById(R.id.gifts_desc)).setText(gift.getGiftsDesc());
				((TextView) convertView.findViewById(R.id.gifts_app)).setText(gift.getGiftsApp());
				((TextView) convertView.findViewById(R.id.gifts_price)).setText(getLastLine(gift));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				take(gifts.get(position));
			}
		});
		// One request per creation; a failure shows a toast and leaves the list empty.
		BrivaVanHttpUtil.post(list_http, getParames(), listHandler);
	}

	protected String getLastLine(PeckGifts gift) {
		// The price followed by the points unit, e.g. 50 gives "50" plus that word.
		return gift.getGiftsPrice() + "积分";
	}

	protected RequestParams getParames() {
		RequestParams params = new RequestParams();
		// Every call builds a new params object, so callers can add fields without touching other
		// requests.
		params.put("userLoginName", new PrefercesService(this).getPreferences().get("userLoginName"));
		return params;
	}

	protected void take(PeckGifts gift) {
		RequestParams params = getParames();
		// Adds the id to a fresh params object from getParames, next to the login name.
		params.put("giftsId", gift.getGiftsId());
		BrivaVanHttpUtil.post(take_http, params, takeHandler);
	}

	private TextHttpResponseHandler listHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				// The status field is not checked here; if responseData is missing or not an
				// array, JSONException is printed and the old list stays.
				gifts = AppListModelPlus.getPeckGiftsList(new JSONObject(response).getJSONArray("responseData"));
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
			Toast.makeText(PeckGiftsActivity.this, "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};

	private TextHttpResponseHandler takeHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				if (result.getString("status").equals("success")) {
					JSONObject data = result.getJSONObject("responseData");
					// Stores the balance the server returns, so other screens reading preferences
					// show the new value.
					new PrefercesService(PeckGiftsActivity.this).saveCredits(data.getString("userCredits"));
					// The code is only shown in this toast; this screen does not keep it.
					Toast.makeText(PeckGiftsActivity.this, "礼包码：" + data.getString("giftsCode"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(PeckGiftsActivity.this, result.getString("errorMsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
			Toast.makeText(PeckGiftsActivity.this, "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
}
