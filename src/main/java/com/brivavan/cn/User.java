/*
 * Builds the user page as a fragment: a pull-to-zoom list whose header shows the saved nickname
 * over a fixed background image, and four menu rows beneath it. Login details and credits come
 * from PrefercesService and are read again at several points, so the screen follows what was last
 * saved. A tap sends a logged-out user to LoginActivity. Otherwise it opens a gift screen or posts
 * a sign-in request. A successful sign-in response saves the returned points and redraws the list,
 * and the adapter rebuilds its rows from preferences on every call.
 */
package com.brivavan.cn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brivavan.plus.PrefercesService;
import com.brivavan.plus.PullToZoomListView;
import com.brivavan.plus.BrivaVanHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends Fragment {
	
	/*---外部网络访问---*/
	private String https = "sign.brivavan" ;
	
	/**
	 * Snapshot of the saved user preferences. It is read again in onCreateView, on every tap, in
	 * getDate and in reUserUI, and getLoginParames takes the login name from it.
	 */
	private Map<String, String> userObject;
	
	public PullToZoomListView listView;
	/**
	 * Redrawn through reUI and after a successful sign-in. Each redraw rebuilds the rows from
	 * preferences.
	 */
	public MyAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user, container, false);
		//获取保存的用户信息
		userObject = new PrefercesService(getActivity()).getPreferences();
		
		listView = (PullToZoomListView)view.findViewById(R.id.listview_user);
		mAdapter = new MyAdapter(getActivity());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Read again on each tap, so a login completed after this view was created is seen
				// here.
				userObject = new PrefercesService(getActivity()).getPreferences();
				
				// The user counts as logged out when the name is absent, empty, or starts with
				// "null". In every such case the tap opens the login screen, whatever row was
				// touched.
				if(userObject.get("userLoginName") == null || userObject.get("userLoginName").startsWith("null") || userObject.get("userLoginName").isEmpty()) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					// Only positions 1, 2 and 4 act. Any other position, such as 0 or 3, does
					// nothing.
					if(position == 1) {//礼包
						Intent intent = new Intent(getActivity(), PeckGiftsActivity.class);
						startActivity(intent);
					} else if(position == 2) {//签到
						// The request is asynchronous. Its result arrives later in commHandler,
						// which reads userObject as it was refreshed just above.
						BrivaVanHttpUtil.post(https, getLoginParames(), commHandler);
					}else if(position == 4) {//我的礼包
						Intent intent = new Intent(getActivity(), MyPeckGiftsActivity.class);
						startActivity(intent);
					}
				}
			}
			
		});
		
		listView.getHeaderView().setImageResource(R.drawable.hishome_bg);
		listView.getHeaderView().setScaleType(ScaleType.CENTER_CROP);
		// Shows the nickname from the snapshot taken at creation. reUserUI replaces it later.
		listView.getHeaderTextViewView().setText(userObject.get("userNick"));
		TextView userTv = listView.getHeaderTextViewView();
		userTv.setTextColor(Color.WHITE);
		userTv.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		return view;
	}
	
	/**
	 * 列表数据
	 */
	
	private ArrayList<HashMap<String, Object>> getDate() {
		// Builds the same four rows on every call. getCount and getView both call it, so each
		// redraw picks up current preferences.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_icon", R.drawable.icon_user_giftpacks);
		map.put("user_main", "礼包");
		map.put("user_next", R.drawable.icon_user_back);
		listItem.add(map);
		
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("user_icon", R.drawable.icon_user_sign);
		map1.put("user_main", "签到送积分");
		map1.put("user_next", R.drawable.icon_user_signer);
		listItem.add(map1);
		
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("user_icon", R.drawable.icon_user_integral);
		// Read again so credits saved by commHandler appear once the adapter is notified. If no
		// credits are saved, the string concatenation shows the text "null".
		userObject = new PrefercesService(getActivity()).getPreferences();
		map2.put("user_main", "我的积分：" + userObject.get("userCredits"));
		map2.put("user_next", R.drawable.icon_user_gold);
		listItem.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("user_icon", R.drawable.icon_user_mygiftpacks);
		map3.put("user_main", "我的礼包");
		map3.put("user_next", R.drawable.icon_user_back);
		listItem.add(map3);
		
		return listItem;
	}
	
	/*---外部访问UI更新---*/
	public void reUI() {
		// Redraws only the list rows. The header nickname is updated by reUserUI.
		mAdapter.notifyDataSetChanged();
	}
	
	class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			
			// Always 4, because getDate builds a fixed set of rows.
			return getDate().size();
		}

		@Override
		public Object getItem(int position) {
			
			// Gives no row data, so callers cannot look up a row's content by position through
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		
	

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Inflates a row and caches its three views in the tag only when no recycled view is
			// given. Recycled rows reuse the cached holder.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.user_view, null);
				holder = new ViewHolder();
				holder.user_icon = (ImageView)convertView.findViewById(R.id.user_icon);
				holder.user_main = (TextView)convertView.findViewById(R.id.user_main);
				holder.user_next = (ImageView)convertView.findViewById(R.id.user_next);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The resource ids are stored as boxed Integers, so toString followed by parseInt
			// turns each back into an int. Each row calls getDate three times.
			holder.user_icon.setBackgroundResource(Integer.parseInt(getDate().get(position).get("user_icon").toString()));
			holder.user_main.setText(getDate().get(position).get("user_main").toString());
			holder.user_next.setBackgroundResource(Integer.parseInt(getDate().get(position).get("user_next").toString()));
			
			return convertView;
		}
		
		public final class ViewHolder{
			public ImageView user_icon;
			public TextView user_main;
			public ImageView user_next;
		}
	}
	
	/*---签到---*/
	private RequestParams getLoginParames(){
		
		RequestParams params = new RequestParams();
		// Sends the saved login name as "username". When a tap reaches here, userObject was
		// refreshed just before.
		params.put("username", userObject.get("userLoginName"));
		return params;
	}
	
	/**
	 * Handles the sign-in response. It reports through toasts and, on success, updates the saved
	 * credits.
	 */
	private TextHttpResponseHandler commHandler = new TextHttpResponseHandler(){

		@Override
		public void onStart() {

			
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String response) {
			try {
					// status and getPoints must be present. If either is missing, getString throws
					// and the user sees no message at all; errorMsg may be left out.
					JSONObject topResult = new JSONObject(response);
					String status = topResult.getString("status");
					String errorMsg = topResult.optString("errorMsg");
					String getPoints = topResult.getString("getPoints");
					
					// Any status beginning with "error" shows the server's errorMsg. When errorMsg
					// is absent, optString gives an empty string.
					if(status.startsWith("error")){
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					}else{
						//签到成功
						Toast.makeText(getActivity(), "恭喜你签到成功!", Toast.LENGTH_LONG).show();
						//保存积分
						PrefercesService service = new PrefercesService(getActivity());
						// Saves the returned points. The notify call then makes getDate read them
						// back for the credits row.
						service.saveCredits(getPoints);
						//更新用户界面
						mAdapter.notifyDataSetChanged();
					}
			} catch (JSONException e) {
					// A response that cannot be parsed is only logged, and the user sees no
					// message.
					e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String errorResponse, Throwable e) {
			// Shown for any request failure, whatever the status code.
			Toast.makeText(getActivity(), "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onRetry(int retryNo) {
			
		}
		
	};
	
	/*---更新用户信息---*/
	public void reUserUI() {
		// Refreshes only the header nickname. The list rows are left as they are.
		userObject = new PrefercesService(getActivity()).getPreferences();
		listView.getHeaderTextViewView().setText(userObject.get("userNick"));
	}
}
