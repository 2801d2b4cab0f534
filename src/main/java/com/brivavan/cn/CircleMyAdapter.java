/*
 * Binds a list of CircleModel posts into circle_item rows and recycles each row's ViewHolder
 * through the row view's tag. Each row gets text, a comment block and an image grid whose clicks
 * open ImagePagerActivity. A row's button opens one PopupWindow, shared by all rows, at the
 * button's screen position, and showPop rebinds that popup's listeners to the row's position and
 * holder on every show. Both popup actions read the login preferences and send logged-out users to
 * LoginActivity. Otherwise the like action posts the like request and writes the returned count
 * into the holder and the model, and the comment action opens CirclePopupWindow.
 */
package com.brivavan.cn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivavan.model.CircleModel;
import com.brivavan.model.CommentModel;
import com.brivavan.model.FileModel;
import com.brivavan.plus.PrefercesService;
import com.brivavan.plus.BrivaVanHttpUtilPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * ImageLoader+BaseAdapter+ViewHolder
 * 
 */
public class CircleMyAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views so a recycled row skips findViewById; the grid gets a new image
	 * adapter on each bind.
	 */
	public class ViewHolder {
		LinearLayout like_panel;
		LinearLayout say_panel;
		GridView gridView;
		CircleImageAdapter circleImageAdapter;
		TextView user;
		TextView content;
		TextView more;
		TextView publish_time;
		TextView like_count;
		TextView say_user_content;
		ImageButton button;

	}

	/**
	 * Passed to CirclePopupWindow and updated in place by a successful like, so later binds show
	 * the new count.
	 */
	public ArrayList<CircleModel> data;
	private Context context;
	@SuppressLint("UseSparseArrays")
	public Map<Integer, ViewHolder> map = new HashMap<Integer, ViewHolder>();
	private ImageLoader mimageLoader;
	private PopupWindow popupWindow;
	private ImageView btn_pop_close;
	private LinearLayout ll_pop_link;
	private LinearLayout ll_pop_say;
	private CirclePopupWindow menuWindow;
	// 赞的地址
	private String _http = "clickLike.brivavan";

	/**
	 * The context must be an Activity for the popup actions, which cast it; the popup is built
	 * once here and reused by every row.
	 */
	public CircleMyAdapter(ArrayList<CircleModel> data, Context context,
			ImageLoader mimageLoader, ListView lv) {
		this.data = data;
		this.context = context;
		this.mimageLoader = mimageLoader;
		initPopWindow();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 加载布局为一个视图
		final ViewHolder mHolder;
		// Only a freshly inflated row looks up its views; a recycled row gets its holder back from
		// the tag set at the end of this method.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.circle_item, null);

			// 初始化组件
			mHolder.gridView = (GridView) convertView
					.findViewById(R.id.gridView);
			mHolder.gridView.setSelector(new ColorDrawable(0x00000000));
			mHolder.user = (TextView) convertView.findViewById(R.id.user);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			mHolder.more = (TextView) convertView.findViewById(R.id.more);
			mHolder.publish_time = (TextView) convertView
					.findViewById(R.id.publish_time);
			mHolder.like_count = (TextView) convertView
					.findViewById(R.id.like_count);
			mHolder.say_user_content = (TextView) convertView
					.findViewById(R.id.say_user_content);
			mHolder.button = (ImageButton) convertView
					.findViewById(R.id.imgButton);
			mHolder.like_panel = (LinearLayout) convertView
					.findViewById(R.id.like_panel);
			mHolder.say_panel = (LinearLayout) convertView
					.findViewById(R.id.say_panel);
		} else {
			// 存在直接获得View组件对象
			mHolder = (ViewHolder) convertView.getTag();
		}
		// 绑定数据
		mHolder.user.setText(data.get(position).getUser().getUserNick());
		mHolder.content.setText(data.get(position).getPostedContent());
		mHolder.publish_time.setText(data.get(position).getPostedTimeStr());
		mHolder.like_count.setText(data.get(position).getPostedLike());
		ArrayList<CommentModel> comment = data.get(position).getComments();
		// Each comment becomes one line "nick：content"; if reading a comment throws, the lines
		// built so far are still shown.
		if (comment.size() > 0) {
			String content = "";
			try {
				for (int i = 0; i < comment.size(); i++) {
					content += comment.get(i).getCommentNick() + "："
							+ comment.get(i).getCommentContent() + "\n";
				}
			} catch (Exception e) {
			}

			mHolder.say_user_content.setText(content);
		} else {
			mHolder.say_user_content.setText("暂无评论");
		}

		// 下载并显示图片
		CircleImageAdapter circleImageAdapter = new CircleImageAdapter(context,
				data.get(position).getFiles(), mimageLoader);

		// The grid's tag carries the row position, so the click finds the post from the grid it
		// fired on; the listener's own position parameter is the tapped image's index.
		mHolder.gridView.setTag(position);
		mHolder.gridView.setAdapter(circleImageAdapter);
		mHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GridView gv = (GridView) parent;
				Integer curPosition = (Integer) gv.getTag();

				imageBrower(position, data.get(curPosition).getFiles());
			}
		});
		mHolder.more.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						mHolder.more.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
		mHolder.like_panel.setTag(position);
		mHolder.say_panel.setTag(position);
		// A new listener per bind fixes the position and holder that this row's popup actions will
		// use.
		mHolder.button.setOnClickListener(new popAction(position, convertView,mHolder ));
		map.put(position, mHolder);
		// Stored after binding, so the next getView that recycles this view finds the holder.
		convertView.setTag(mHolder);
		return convertView;
	}
	
	private  void initPopWindow() {
		View popView = LayoutInflater.from(context).inflate(R.layout.circle_list_item_pop, null);
		popupWindow = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		btn_pop_close = (ImageView)popView.findViewById(R.id.btn_pop_close);
		ll_pop_link = (LinearLayout)popView.findViewById(R.id.ll_pop_link);
		ll_pop_say = (LinearLayout)popView.findViewById(R.id.ll_pop_say);
	}
	
	/** 显示popwindow */
	 public void showPop (final View parent ,int x,int y,final int postion ,
			 final ViewHolder viewHolder){
		 // x and y are the button's screen coordinates, and NO_GRAVITY puts the window's top-left
		 // there; focus and outside touch are set after showing, so update() applies them.
		 this.popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		 popupWindow.setFocusable(true);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.update();
		 popupWindow.isShowing();
		 // Replaced on each show because the popup is shared, so the listeners capture the current
		 // row's position and holder.
		 btn_pop_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		 ll_pop_link.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {

					// This path has no catch, so a non-Activity context throws ClassCastException
					// here.
					Activity at = (Activity) context;
					Map<String, String> userObject = new  PrefercesService(at).getPreferences();
					if (userObject.get("userLoginName")==null
							||userObject.get("userLoginName").startsWith("null")
							||userObject.get("userLoginName").isEmpty()) {
						Intent intent = new Intent(at, LoginActivity.class);
						at.startActivity(intent);

					} else {
						getLike(data.get(postion).getPostedId(),
								userObject.get("userLoginName"),viewHolder,postion);
					}
				}
			});
		 ll_pop_say.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 Activity at = (Activity) context;
					 // Any exception here, a failed Activity cast included, is swallowed and the
					 // click does nothing.
					 try{
						 Map<String, String> userObject = new  PrefercesService(at).getPreferences();
						 if (userObject.get("userLoginName")==null||
								 userObject.get("userLoginName").startsWith("null")||
								 userObject.get("userLoginName").isEmpty()) {
							 Intent intent = new Intent(at, LoginActivity.class);
							 at.startActivity(intent);

						 } else {
							 menuWindow = new CirclePopupWindow(at, postion,data,viewHolder);
							 menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL , 0, 0);
							 // The small menu closes only when the comment window opens; on the
							 // login path it stays shown.
							 popupWindow.dismiss();
						 }
					 }catch(Exception e){
						 
					 }
				}
			});
	 }

	/**
	 * The tapped grid position becomes image_index, and urls keeps the files' order, so the index
	 * points at the tapped image.
	 */
	private void imageBrower(int position, ArrayList<FileModel> files) {
		String[] urls = new String[files.size()];
		for (int i = 0; i < files.size(); i++) {
			urls[i] = files.get(i).getFilePath();
		}
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);

	}
	/** 赞 */
	private void getLike(String postedId, String userId,final ViewHolder viewHolder,final int position ){
		// The callbacks use the holder and position captured when the popup was shown.
		TextHttpResponseHandler mHandlerLike = new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String errorResponse,
					Throwable e) {
				Toast.makeText(context, "数据请求失败请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject topResult = new JSONObject(response);
					// A missing status key throws JSONException, which is only printed, so no
					// toast appears.
					if(topResult.get("status").equals("success")){
						// The inner catch lets the success toast and dismissal still happen if
						// likeCount is missing or the update throws.
						try {
							String postedLike = topResult.get("likeCount").toString();
							viewHolder.like_count.setText(postedLike);
							data.get(position).setPostedLike(postedLike);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
						popupWindow.dismiss();
					}else{
						// Any status other than success shows the server's errorMsg and leaves the
						// popup open.
						Toast.makeText(context, topResult.get("errorMsg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onRetry(int retryNo) {

			}

		};
		BrivaVanHttpUtilPlus.post(_http, getParamesLike(postedId,
				userId), mHandlerLike);

	}
	
	/**
	 * The logged-in user's login name is sent under the key commentUser.
	 */
	private RequestParams getParamesLike(String postedId, String commentUser) {
		RequestParams params = new RequestParams();
		params.put("postedId", postedId);
		params.put("commentUser", commentUser);
		return params;
	}
	/** 点+评论的监听事件**/
	public class popAction implements View.OnClickListener{
		int position ;
		ViewHolder viewHolder;
		public popAction(int position,View convertView,ViewHolder viewHolder){
			this.position = position;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			// Screen coordinates rather than window ones, matching how showPop places the popup.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v,x, y,position,viewHolder);
		}
		
	}

}
