/*
 * Shows community posts in a ListView as a repeating list. getCount reports a fixed length, and
 * each position wraps onto the post list by modulo, so a short list cycles. A scroll listener
 * tracks the scroll direction, and getView animates rows only while scrolling down. Each row's
 * like button opens a popup. For a logged-in user it then sends a like request; otherwise it opens
 * the login screen. A successful response updates the post object and the row's count text.
 */
package com.brivavan.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivavan.cn.CommunityPopupWindow;
import com.brivavan.cn.LoginActivity;
import com.brivavan.cn.R;
import com.brivavan.model.Communitys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityListAdapter extends BaseAdapter {
	private CommunityPopupWindow menuWindow;
	private boolean isScrollDown;
	private Map<String, String> userObject;
	/**
	 * Compares the first visible row with the previous call: the list is scrolling down when the
	 * first index grew, or the same row's top moved up, e.g. top going from -20 to -50 with index
	 * 3 both times.
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			View firstView = view.getChildAt(0);
			// getChildAt(0) is null while the list has no children; direction and the stored
			// values then stay unchanged.
			if (null != firstView) {
				int top = firstView.getTop();
				isScrollDown = (firstVisibleItem > mFirstPosition)
						|| (mFirstTop > top);
				mFirstTop = top;
				mFirstPosition = firstVisibleItem;
			}
		}
	};

	private int mFirstTop;// 首个展示元素的top
	private int mFirstPosition;// 首个展示的元素position

	private View view;
	private List<Communitys> mCommunityList = new ArrayList<Communitys>();
	private LayoutInflater mInflater;
	private ListView mListView;
	private Animation animation;
	private int mLength = 0;
	private Context mContext;
	private ImageLoader mimageLoader;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}
	};

	/**
	 * The posts are added to the adapter's own list, so later changes to communityList do not
	 * reach it; that list must be non-empty, because getItem and getView divide by its size.
	 */
	public CommunityListAdapter(Context context, View view, ListView listView,
			List<Communitys> communityList, ImageLoader mimageloader, int length) {
		mCommunityList.addAll(communityList);
		mLength = length;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.view = view;
		mListView = listView;
		mimageLoader = mimageloader;

		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.community_animation);
		// Replaces any scroll listener already set on the list.
		mListView.setOnScrollListener(mOnScrollListener);
		PrefercesService ps = new PrefercesService(context);
		userObject = ps.getPreferences();
	}

	@Override
	public int getCount() {
		return mLength;
	}

	@Override
	public Object getItem(int position) {
		// Wraps any position onto the posts: with 3 posts and a length of 10, position 7 maps to
		// post 1.
		return mCommunityList.get(position % mCommunityList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_view, null);
			holder.mcomm_img = (ImageView) convertView
					.findViewById(R.id.comm_img);
			holder.mcomm_title = (TextView) convertView
					.findViewById(R.id.comm_title);
			holder.mcomm_synopsis = (TextView) convertView
					.findViewById(R.id.comm_synopsis);
			holder.comm_link = (TextView) convertView
					.findViewById(R.id.comm_link);
			holder.comm_goodjob = (Button) convertView
					.findViewById(R.id.comm_goodjob);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// Animations on all visible rows are cleared first, so only the row being bound animates.
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View view = mListView.getChildAt(i);
			view.clearAnimation();
		}
		if (isScrollDown) {
			convertView.startAnimation(animation);
		}

		// The holder is stored on both new and recycled views, so the getTag lookup above works
		// when this view is reused.
		convertView.setTag(holder);

		int index = position % mCommunityList.size();

		// Only the first attached file of each post is shown, so every post needs at least one
		// posted file.
		mimageLoader.displayImage(mCommunityList.get(index)
				.getPostedFiles().get(0).getFilePath().toString(),
				holder.mcomm_img);
		holder.mcomm_title.setText(mCommunityList.get(index).getPostedTitle()
				.toString());
		holder.comm_link.setText(mCommunityList.get(index).getPostedLike()
				.toString());
		holder.mcomm_synopsis.setText(mCommunityList.get(index)
				.getPostedContent().toString());
		holder.comm_goodjob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so position is the row's current one.
				int indexSelect = position % mCommunityList.size();

				String like = mCommunityList.get(indexSelect)
						.getToDayUserLikeCount().toString();
				PrefercesService ps = new PrefercesService(mContext);
				userObject = ps.getPreferences();
				// The popup needs an Activity, so this cast fails unless the adapter's context is
				// one.
				menuWindow = new CommunityPopupWindow((Activity) mContext,
						itemsOnClick);

				menuWindow.showAtLocation(
						(View) view.findViewById(R.id.community_main), Gravity.CENTER
								| Gravity.BOTTOM, 0, 0);
				// A login name that is null, empty or starts with "null" counts as logged out.
				if (userObject.get("userLoginName") != null
						&& !userObject.get("userLoginName")
								.startsWith("null")
						&& !userObject.get("userLoginName")
								.isEmpty()) {

					// A today-like count ending in "0" lets the request through; a success then
					// sets it to "1", so a second tap shows the already-liked toast instead.
					if (like.endsWith("0")) {
						getLike(mCommunityList.get(indexSelect), userObject.get("userLoginName"), holder);
					} else {
						Toast.makeText(mContext, "您已赞过该文章~~~",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/** 赞: the same call as the circle's like */
	private void getLike(final Communitys community, String commentUser, final ViewHolder holder) {
		RequestParams params = new RequestParams();
		params.put("postedId", community.getPostedId());
		params.put("commentUser", commentUser);
		BrivaVanHttpUtil.post("clickLike.brivavan", params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
				Toast.makeText(mContext, "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject topResult = new JSONObject(response);
					// On "success", the server's likeCount becomes the post's like text and the
					// post is marked as liked today; any other status shows the server's errorMsg.
					if (topResult.get("status").equals("success")) {
						Toast.makeText(mContext, "成功点赞~~~", Toast.LENGTH_SHORT)
								.show();
						community.setPostedLike(topResult.get("likeCount").toString());
						community.setToDayUserLikeCount("1");
						if (holder.comm_link != null) {
							holder.comm_link.setText(community.getPostedLike());
							Toast.makeText(mContext, "成功点赞~~~",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, topResult.get("errorMsg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public ImageView mcomm_img;
		public TextView mcomm_title;
		public TextView mcomm_synopsis;
		public TextView comm_link;
		public Button comm_goodjob;

	}
}
