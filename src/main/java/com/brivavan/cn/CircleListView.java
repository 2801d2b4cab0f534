/*
 * A ListView with a pull-down header holding a spinning circle. Dragging down at the top of the
 * list grows the header's top padding and turns the circle. Releasing starts a loading phase that
 * only waits three seconds. The touch path writes padding and rotation directly; after release,
 * two worker threads (DecreaseThread, then DismissCircleThread) only post messages, and the
 * handler applies each step on the view's thread. deltaCount, currentState and the header and
 * circle layout are shared by the touch path, the threads and the handler, and LOADSTATE_LOADING
 * blocks new pulls until the delayed LOAD_DATA message resets it.
 */
package com.brivavan.cn;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavan.model.CircleModel;
import com.brivavan.plus.PrefercesService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 带下拉圆圈动画的 listview
 */
public class CircleListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Kept by setAdapter(ArrayAdapter) so LOAD_DATA can call notifyDataSetChanged; it stays null
	 * if the adapter comes through another overload, and the refresh is then skipped.
	 */
	private ArrayAdapter<String> adapter;

	private final int DECREASE_HEADVIEW_PADDING = 100;
	private final int LOAD_DATA = 101;
	private final int DISMISS_CIRCLE = 102;

	private ArrayList<String> data;
	@SuppressWarnings("unused")
	private List<String> dataList;

	/**
	 * Circle offset in pixels, set to 100 in initHeadView; it is the hide animation's start value,
	 * so each of DismissCircleThread's ten steps is 10.
	 */
	private int CircleMarginTop;

	/**
	 * 0 until the header's first pre-draw with a positive height; the pull checks compare the
	 * header's bottom against it.
	 */
	private int headViewHeight;
	private View headView;

	public View loadMoreView;
	private ImageView circle;
	public TextView circle_username;

	/**
	 * Drag distance divided by 3; after release DecreaseThread lowers it and the handler reads it
	 * as the new padding.
	 */
	private int deltaCount;// 第一次按下手指和现在手指的在Y轴上的距离

	public CircleListView(Context context, List<CircleModel> list) {
		this(context);
		dataList = null;
	}

	public CircleListView(Context context, ArrayList<String> dataList) {
		this(context);
		data = dataList;
	}

	public CircleListView(Context context) {
		super(context);
		initHeadView(context);
	}

	public CircleListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initHeadView(context);

	}

	public CircleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initHeadView(context);
	}

	/**
	 * Top visible adapter position as last reported to onScroll; the pull checks require 0.
	 */
	private int firstVisibleItem;
	int currentScrollState;
	private int currentState;

	private void initHeadView(Context context) {

		headView = LayoutInflater.from(context).inflate(
				R.layout.circleheader, null);

		addHeaderView(headView);
		circle_username = (TextView) headView.findViewById(R.id.circle_username);
		// A login name that is null, starts with "null" or is empty counts as logged out; the null
		// test comes first so the other two calls never run on null.
		Map<String, String> userObject = new  PrefercesService(context).getPreferences();
		if (userObject.get("userLoginName")==null
				||userObject.get("userLoginName").startsWith("null")
				||userObject.get("userLoginName").isEmpty()) {
			circle_username.setText("请登录");
		} else {
			circle_username.setText(userObject.get("userNick"));
		}
		circle = (ImageView) headView.findViewById(R.id.circleprogress);
		// The header has no height until it is laid out, so the height is read on the first
		// pre-draw that reports a positive value, and then the listener removes itself.
		headView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// 这个方法用来监听headView是否已经渲染完毕
						if (headView.getMeasuredHeight() > 0) {
							headViewHeight = headView.getMeasuredHeight();
							headView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}
						return true;
					}
				});

		loadMoreView = LayoutInflater.from(context).inflate(
				R.layout.circle_loadmore, null);

		addFooterView(loadMoreView);
		// 默认隐藏
		loadMoreView.setVisibility(View.GONE);
		currentScrollState = SCROLL_STATE_IDLE;
		currentState = CircleLoadState.LOADSTATE_IDLE;
		firstVisibleItem = 0;

		CircleMarginTop = 100;
		setSelector(new ColorDrawable(0x00000000));// 背景透明
		setItemsCanFocus(true);
	}

	private float lastDownY;// 保存按下的时候Y坐标

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// dispatchTouchEvent sees every event, even one a child view consumes, so the ACTION_DOWN
		// position is recorded before onTouchEvent measures drags against it.
		float downY = ev.getY();// 当前触屏位置

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastDownY = downY;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float downY = event.getY();// 当前触屏位置


		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 首先根据手指按下的位置和移动的位置当前的位置计算出移动的实际距离
			int nowDeltaCount = (int) ((downY - lastDownY) / 3);
			int grepDegree = nowDeltaCount - deltaCount;
			deltaCount = nowDeltaCount;
			if (deltaCount > 0 && currentState != CircleLoadState.LOADSTATE_LOADING
					&& firstVisibleItem == 0
					&& headView.getBottom() >= headViewHeight) {//保证在顶部移动的情况
				setHeadViewPaddingTop(deltaCount);// 首先根据移动距离改变headView顶部padding
				setCircleViewStay();
				// The rotation runs from the previous delta times 5 to the current one, 450 to 500
				// for the example above, so successive moves continue the turn.
				CircleAnimation.startCWAnimation(circle, (deltaCount-grepDegree)*5,
						(deltaCount ) * 5);// CircleView旋转
			}
			break;
		case MotionEvent.ACTION_UP:
			if (deltaCount > 0 && currentState != CircleLoadState.LOADSTATE_LOADING
					&& firstVisibleItem == 0
					&& headView.getBottom() >= headViewHeight) {
				// Order on release: the padding shrink starts, loading is marked and LOAD_DATA is
				// queued for 3000 ms, then continuous rotation begins; the threads only post
				// messages, so this returns at once.
				decreasePadding(deltaCount);
				loadDataForThreeSecond();
				startCircleAnimation();
			}
			break;

		}
		// The base ListView still gets every event, so normal scrolling works alongside the pull
		// effect.
		return super.onTouchEvent(event);
	}

	private void startCircleAnimation() {
		CircleAnimation.startRotateAnimation(circle);
	}
	
	protected void setCircleMargin(int deltaCount) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		lp.topMargin = deltaCount;
		circle.setLayoutParams(lp);
	}

	/**
	 * Cancels the header padding: padding 40 gives margin 60, and padding 0 gives CircleMarginTop.
	 */
	protected void setCircleMargin() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		lp.topMargin = CircleMarginTop - headView.getPaddingTop();
		circle.setLayoutParams(lp);
	}

	/**
	 * The margin turns negative only past CircleMarginTop, e.g. padding 150 gives -50, so the
	 * circle stops following the header down.
	 */
	private void setCircleViewStay() {
		if (headView.getPaddingTop() > CircleMarginTop) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
			lp.topMargin = CircleMarginTop - headView.getPaddingTop();
			circle.setLayoutParams(lp);
		}
	}

	private void loadDataForThreeSecond() {

		currentState = CircleLoadState.LOADSTATE_LOADING;
		Message msg = Message.obtain();
		msg.what = LOAD_DATA;
		handler.sendMessageDelayed(msg, 3000);
	}

	public void setAdapter(ArrayAdapter<String> adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	/**
	 * Created without a Looper, so it runs on the thread that built the view; every padding,
	 * margin and animation change goes through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECREASE_HEADVIEW_PADDING:
				setHeadViewPaddingTop(deltaCount);
				setCircleMargin();
				break;
			case LOAD_DATA:
				// DecreaseThread's 24 sleeps of 10 ms are long over by now, so hiding starts from
				// margin CircleMarginTop.
				Thread thread = new Thread(new DismissCircleThread());
				thread.start();
				currentState = CircleLoadState.LOADSTATE_IDLE;
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case DISMISS_CIRCLE:
				int temp = msg.arg1;
				setCircleMargin(temp);
				// Rotation stops only on the final step, which the hide thread always sends as
				// exactly 0.
				if(temp == 0)CircleAnimation.stopRotateAnmiation(circle);
				break;
			}
		}
	};

	private class DismissCircleThread implements Runnable {
		private final int COUNT = 10;// 隐藏动画要分的次数
		/**
		 * Computed when the runnable is created: 100 / 10 = 10, giving margins 100, 90, ... 10,
		 * then 0.
		 */
		private final int deltaMargin = CircleMarginTop / COUNT;

		public DismissCircleThread() {
		}

		@Override
		public void run() {
			for (int i = 0; i <= COUNT; i++) {
				int temp;
				if (i == COUNT) {
					temp = 0; //防止数据不准
				} else {
					temp = CircleMarginTop - deltaMargin*i;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				Message msg = Message.obtain();
				msg.what = DISMISS_CIRCLE;
				msg.arg1 = temp;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * 根据移动的距离改变headView的padding
	 * 
	 * @param deltaY
	 */
	private void setHeadViewPaddingTop(int deltaY) {
		headView.setPadding(0, deltaY, 0, 0);
	}

	private void decreasePadding(int count) {
		Thread thread = new Thread(new DecreaseThread(count));
		thread.start();
	}

	private class DecreaseThread implements Runnable {
		private final static int TIME = 25;
		private int decrease_length;

		public DecreaseThread(int count) {
			// Integer division: a count of 100 gives 4 per step, leaving 100 - 24*4 = 4 before the
			// last step forces 0; a count below 25 gives 0, so the padding holds until that last
			// step.
			decrease_length = count / TIME;
		}

		@Override
		public void run() {
			for (int i = 0; i < TIME; i++) {
				if (i == TIME - 1) {
					deltaCount = 0;
				} else {
					deltaCount -= decrease_length;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				Message msg = Message.obtain();
				msg.what = DECREASE_HEADVIEW_PADDING;
				handler.sendMessage(msg);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			currentScrollState = OnScrollListener.SCROLL_STATE_FLING;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			currentScrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			break;
		}
	}

}
