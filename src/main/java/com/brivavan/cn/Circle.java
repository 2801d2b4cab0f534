/*
 * Fragment showing a paged list of posts fetched over HTTP POST. onCreateView asks for page 1,
 * whose reply builds the list view and adapter through load(). Reaching the list bottom while idle
 * asks for the next page, which mHandler1 appends. FLoad asks for page 1 again, and mHandlerNew
 * swaps it into the existing adapter. pageNumber is shared by all three handlers and names the
 * next page to request. FLoad and reUI use adapter and lv, so load() must have run first.
 */
package com.brivavan.cn;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brivavan.model.CircleModel;
import com.brivavan.model.CircleModelPlus;
import com.brivavan.plus.PrefercesService;
import com.brivavan.plus.BrivaVanHttpUtilPlus;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Circle extends Fragment {

	private View view;
	/**
	 * The page size and page number are appended to this path as query text, never sent as form
	 * fields.
	 */
	private String list_http="getPostedList_1.brivavan?";
	public int pageSize=10;
	/**
	 * Starts at 1; a parsed reply moves it on by one, except an empty page in mHandler1.
	 */
	public int pageNumber=1;
	public CircleListView lv;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public CircleMyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.circle, container, false);
		// A new view starts again from page 1: the first request gives
		// "getPostedList_1.brivavan?pageSize=10&pageNumber=1"; mHandler builds the list from its reply.
		pageNumber=1;
		String _http=list_http+"pageSize="+pageSize+"&"+"pageNumber="+pageNumber;
		BrivaVanHttpUtilPlus.post(_http, getParames(), mHandler);
		ImageView iv=(ImageView)view.findViewById(R.id.circleadd);
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> userObject = new PrefercesService(getActivity()).getPreferences();
				// A stored name that is null, empty or begins with "null" counts as logged out, so
				// the login screen opens instead of the post editor.
				if(userObject.get("userLoginName")!=null&&!userObject.get("userLoginName").startsWith("null")&&!userObject.get("userLoginName").isEmpty()){
				Intent intent=new Intent(getActivity(),CircleAddActivity.class);
				getActivity().startActivity(intent);
				}else{
				Intent intent=new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
				}
			}
		});
		// Sets up the shared loader with default settings for this activity; load() later passes
		// this loader to the adapter.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		return view;
	}

	/**
	 * Returns empty params, since all paging values travel in the URL.
	 */
	private RequestParams getParames() {
		RequestParams params = new RequestParams();

		return params;
	}

	/**
	 * First page only. It calls load(), which creates lv and adapter; a parse error leaves both
	 * null and says the request failed.
	 */
	private TextHttpResponseHandler mHandler = new TextHttpResponseHandler() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String response) {	
			try {
				JSONObject topResult = new JSONObject(response);
				JSONArray arr = new JSONArray(topResult.getString("responseData"));
				ArrayList<CircleModel> msg = CircleModelPlus.getCircleModelList(arr);
				load(msg);
				pageNumber=pageNumber+1;
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "数据请求失败请稍后重试",Toast.LENGTH_SHORT).show();
			}
							
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String errorResponse, Throwable e) {
			Toast.makeText(getActivity(), "数据请求失败请稍后重试",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRetry(int retryNo) {
		}

	};
	
	/**
	 * Reloads from page 1 without rebuilding the list view; adapter must already exist or the
	 * reply handler fails on it.
	 */
	public void FLoad(){
		pageSize=10;
		pageNumber=1;
		String _http=list_http+"pageSize="+pageSize+"&"+"pageNumber="+pageNumber;
		BrivaVanHttpUtilPlus.post(_http, getParames(), mHandlerNew);
	}
	
	private TextHttpResponseHandler mHandlerNew = new TextHttpResponseHandler() {
		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String response) {	
			try {
				JSONObject topResult = new JSONObject(response);
				JSONArray arr = new JSONArray(topResult.getString("responseData"));
				ArrayList<CircleModel> msg = CircleModelPlus.getCircleModelList(arr);
				// The page 1 list replaces the old data, and pageNumber then becomes 2, so the
				// next scroll asks for page 2.
				adapter.data=msg;
				adapter.notifyDataSetChanged();
				pageNumber=pageNumber+1;
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "数据请求失败请稍后重试",Toast.LENGTH_SHORT).show();
			}
							
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String errorResponse, Throwable e) {
			Toast.makeText(getActivity(), "数据请求失败请稍后重试",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRetry(int retryNo) {
		}

	};

	/**
	 * Builds the list view from the first page, adds it to the circle_context layout and attaches
	 * the paging scroll listener.
	 */
	private void load(ArrayList<CircleModel> list) {
		lv = new CircleListView(getActivity(),list);
		lv.setDivider(new ColorDrawable(getResources().getColor(R.color.circle_list_line)));  
		lv.setDividerHeight(1);
		RelativeLayout rl=(RelativeLayout)view.findViewById(R.id.circle_context);
		adapter = new CircleMyAdapter(list,getActivity(),imageLoader,lv);
		lv.setAdapter(adapter);
		rl.addView(lv);
		lv.setOnScrollListener(new OnScrollListener() {  
		    @Override  
		    public void onScrollStateChanged(AbsListView view, int scrollState) {  
		        // 判断是否滚动到底部  
		        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {  
		        	// Uses the current pageNumber; after page 1 has loaded this requests
		        	// "pageSize=10&pageNumber=2".
		        	String _http=list_http+"pageSize="+pageSize+"&"+"pageNumber="+pageNumber;
		    		BrivaVanHttpUtilPlus.post(_http, getParames(), mHandler1);
		        }  
		    }  
		  
		    @Override  
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
		    	// Passes each scroll event on to the list view's own onScroll.
		    	lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		    }  
		});  
		
	}
	
	/**
	 * Appends later pages. loadMoreView is shown when a request starts and hidden on an empty
	 * page, a parse error, a failure or a retry.
	 */
	private TextHttpResponseHandler mHandler1 = new TextHttpResponseHandler() {
		@Override
		public void onStart() {
			lv.loadMoreView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String response) {	
			try {
				JSONObject topResult = new JSONObject(response);
				JSONArray arr = new JSONArray(topResult.getString("responseData"));
				ArrayList<CircleModel> msg = CircleModelPlus.getCircleModelList(arr);
				// An empty page marks the end: pageNumber is left unchanged, so a later scroll to
				// the bottom asks for the same page again.
				if(msg.size()>0){
					adapter.data.addAll(msg);
					adapter.notifyDataSetChanged();
					pageNumber=pageNumber+1;
				}else{
					Toast.makeText(getActivity(), "已经是最后一条了！",Toast.LENGTH_SHORT).show();
					lv.loadMoreView.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) {
				lv.loadMoreView.setVisibility(View.GONE);
			}
							
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String errorResponse, Throwable e) {
			Toast.makeText(getActivity(), "数据请求失败请稍后重试",Toast.LENGTH_SHORT).show();
			lv.loadMoreView.setVisibility(View.GONE);
		}

		@Override
		public void onRetry(int retryNo) {
			lv.loadMoreView.setVisibility(View.GONE);
		}

	};
	
	/**
	 * Shows the stored nickname on the list view; needs lv, which only load() creates.
	 */
	public void reUI(){
		Map<String, String> userObject = new PrefercesService(getActivity()).getPreferences();
		lv.circle_username.setText(userObject.get("userNick"));
	}
}
