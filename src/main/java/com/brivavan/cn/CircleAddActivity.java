/*
 * Composes a new circle post from typed text and a growing set of pictures shown in a grid whose
 * extra last cell opens CirclePicActivity. The pictures come back through onNewIntent from
 * CircleImageGridActivity, which restarts this screen with CLEAR_TOP and SINGLE_TOP so this same
 * instance receives them and appends them to pics. send packs the text, the stored login name and
 * every picture file into one request. addHandler then closes the screen on success or shows the
 * server's errorMsg.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivavan.ImageSelector.ImageItem;
import com.brivavan.plus.BrivaVanHttpUtilPlus;
import com.brivavan.plus.PrefercesService;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new circle post: text plus pictures chosen through CirclePicActivity. The last cell of the
 * picture grid opens the album list.
 */
public class CircleAddActivity extends Activity {
	/**
	 * Relative name; BrivaVanHttpUtil prefixes it with BASE_URL.
	 */
	private String add_http = "addPosted.brivavan";
	private EditText add_content;
	/**
	 * Only grows: each return from the album grid appends, and picking the same image in two
	 * rounds adds it twice.
	 */
	private ArrayList<ImageItem> pics = new ArrayList<ImageItem>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_add);
		add_content = (EditText) findViewById(R.id.add_content);
		GridView gridView = (GridView) findViewById(R.id.add_pics);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// One extra cell for the add button; with no pictures the grid shows only that
				// cell.
				return pics.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.circle_item_gridimage, null);
				}
				ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
				// The add cell. Its display task is cancelled because a recycled view may still
				// have a picture load pending that would overwrite the icon.
				if (position == pics.size()) {
					ImageLoader.getInstance().cancelDisplayTask(imageView);
					imageView.setImageResource(R.drawable.icon_addpic_unfocused);
				} else {
					ImageLoader.getInstance().displayImage("file://" + pics.get(position).imagePath, imageView);
				}
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add cell reacts; tapping a picture does nothing.
				if (position == pics.size()) {
					startActivity(new Intent(CircleAddActivity.this, CirclePicActivity.class));
				}
			}
		});
		findViewById(R.id.add_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * The pictures chosen in CircleImageGridActivity.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Null when the intent carries no list, in which case nothing changes.
		List<ImageItem> chosen = (List<ImageItem>) intent.getSerializableExtra(CirclePicActivity.EXTRA_IMAGE_LIST);
		if (chosen != null) {
			pics.addAll(chosen);
			// Redraws the grid so the new pictures appear before the add cell.
			adapter.notifyDataSetChanged();
		}
	}

	private void send() {
		RequestParams params = new RequestParams();
		params.put("postedContent", add_content.getText().toString());
		// The login name saved by LoginActivity through PrefercesService.
		params.put("userLoginName", new PrefercesService(this).getPreferences().get("userLoginName"));
		try {
			// Parts are named file0, file1 and so on, in grid order.
			for (int i = 0; i < pics.size(); i++) {
				params.put("file" + i, new File(pics.get(i).imagePath));
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// Asynchronous; the outcome arrives in addHandler.
		BrivaVanHttpUtilPlus.post(add_http, params, addHandler);
	}

	private TextHttpResponseHandler addHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String response) {
			try {
				JSONObject result = new JSONObject(response);
				// A reply without status throws JSONException, which is only printed, so the
				// screen stays open with no message.
				if (result.getString("status").equals("success")) {
					finish();
				} else {
					Toast.makeText(CircleAddActivity.this, result.getString("errorMsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
			// Called when the request fails or the server answers with an error status.
			Toast.makeText(CircleAddActivity.this, "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};
}
