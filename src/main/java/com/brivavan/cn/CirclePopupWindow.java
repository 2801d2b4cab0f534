/*
 * Bottom popup for writing a comment on one post in a list of CircleModel entries. The send button
 * reads the login name and nick from PrefercesService and the post id at the given position, then
 * posts all four fields to replies.brivavan through BrivaVanHttpUtilPlus. On a "success" status
 * the handler appends the new line to the row's comment text and adds a CommentModel to that
 * post's comments, so the shown text and the data stay in step. It then closes the popup. A tap
 * released above the content panel also closes it, and creating the popup toggles the soft
 * keyboard.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brivavan.model.CircleModel;
import com.brivavan.model.CommentModel;
import com.brivavan.plus.PrefercesService;
import com.brivavan.plus.BrivaVanHttpUtilPlus;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclePopupWindow extends PopupWindow {
    private Button circle_btn_addmysay;
    private View mMenuView;
    private String _httpSay = "replies.brivavan";
    /**
     * The caller's own list object, not a copy, so a comment added after success is visible to the
     * caller.
     */
    public ArrayList<CircleModel> data;
    public EditText circle_edit_say;
    /**
     * Row whose say_user_content text is rewritten when the reply succeeds.
     */
    private CircleMyAdapter.ViewHolder viewHolder; //当前view
    public  Activity context;
    /**
     * Index into data of the post being commented on; it must still be in range when send is
     * tapped, or data.get throws IndexOutOfBoundsException.
     */
    private int position;
    
    public CirclePopupWindow(Activity cxt,int position,ArrayList<CircleModel> data,CircleMyAdapter.ViewHolder vh) {
        super(cxt);
        this.context = cxt;
        this.position=position;
        this.data=data;
        this.viewHolder = vh;
        LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.circle_popup, null);
        circle_edit_say = (EditText) mMenuView.findViewById(R.id.circle_edit_say);
        circle_btn_addmysay = (Button) mMenuView.findViewById(R.id.circle_btn_addmysay);
        //评论发表事件
        circle_btn_addmysay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preferences are read on every tap, so the current login is used. For an absent
				// key, get gives null for that field.
				Map<String,String> userObject = new PrefercesService(context).getPreferences();
				String postedId =  CirclePopupWindow.this.data.get(CirclePopupWindow.this.position).getPostedId();
				String commentUser = userObject.get("userLoginName");
				String commentUserNick = userObject.get("userNick");
				// The text is sent as typed, including an empty string; nothing here checks it.
				String commentContent = circle_edit_say.getText().toString();
				getSay(postedId,commentUser,commentUserNick,commentContent);
			}
		});
     
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside the popup can take keyboard input.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // ARGB 0xb0000000 is black at alpha 176 of 255, which dims the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Top of the content panel in mMenuView's coordinates, the same space as
                // event.getY() because the listener sits on mMenuView. With a top of 600, a finger
                // lifted at y 250 dismisses the popup, and one lifted at y 700 leaves it open.
                int height = mMenuView.findViewById(R.id.circle_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, whether or not it closed the popup.
                return true;
            }
        });
        
        circle_edit_say.setFocusable(true);  
        InputMethodManager  inputManager =  
        		(InputMethodManager)circle_edit_say.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	      
    }
    
    /**
     * 评论请求
     * @param postedId
     * @param commentUser
     * @param commentUserNick
     * @param commentContent
     */
    private void getSay(final String postedId,final String commentUser,final String commentUserNick,final String commentContent)
    {
        TextHttpResponseHandler mHandlerSay = new TextHttpResponseHandler() {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response)
            {
                try
                {
                    JSONObject result = new JSONObject(response);
                    // responseData is parsed before status is checked. A reply missing it throws
                    // JSONException, which says the request failed.
                    JSONObject topResult = new JSONObject(result.getString("responseData"));
                    // status is compared as an Object with equals, so any value other than the
                    // string "success" takes the error branch.
                    if (result.get("status").equals("success"))
                    {
                         try
                         {
                             // If anything in this block throws, its message is toasted, but the
                             // success toast and dismiss below still run.
                             String commentId = topResult.get("commentId").toString();
                             //把评论真接续到评论内容后复
                             String comment = viewHolder.say_user_content.getText().toString();
                             // The placeholder shown for a post with no comments is dropped, so
                             // the first comment does not follow it.
                             if(comment.equals("暂无评论")){ //第一条评论   
		                  			comment="";
		               		 }
                             // For nick "Ann" and content "hi", this appends "Ann：hi\n" with a
                             // full-width colon.
                             comment = comment+commentUserNick+"："+commentContent+"\n";
                             viewHolder.say_user_content.setText(comment);
                             CommentModel cm = new CommentModel();
                             cm.setPostedId(postedId);
                             cm.setCommentId(commentId);
                             cm.setCommentNick(commentUserNick);
                             cm.setCommentContent(commentContent);
                             
                             data.get(position).getComments().add(cm);
                             
                         }catch (Exception e) {
                        	 Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                        	
                         }
                    	 
                         Toast.makeText(context, "评论发表成功~~~", Toast.LENGTH_SHORT).show();
                         dismiss(); 
                         return;
                    }
                    else
                    {
                         // errorMsg is read from responseData. If it is missing, the JSONException
                         // falls through to the generic failure toast.
                         Toast.makeText(context, topResult.get("errorMsg").toString(), Toast.LENGTH_LONG).show();
                         
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse,
                    Throwable e) {
                 Toast.makeText(context, "数据请求失败请稍后重试", Toast.LENGTH_SHORT).show();
                
            }

            @Override
            public void onRetry(int retryNo){
            }
        };
        
        // The request is asynchronous, so the popup stays open until the handler sees success and
        // dismisses it.
        BrivaVanHttpUtilPlus.post(_httpSay,getParamesSay(postedId,commentUser,commentUserNick,commentContent),mHandlerSay);
    }
    
    /**
     * 参数
     * @param postedId
     * @param commentUser
     * @param commentUserNick
     * @param commentContent
     * @return
     */
    private RequestParams getParamesSay(String postedId,String commentUser,String commentUserNick,String commentContent)
    {
        RequestParams params = new RequestParams();
        params.put("postedId", postedId);
        params.put("commentUser", commentUser);
        params.put("commentUserNick", commentUserNick);
        params.put("commentContent", commentContent);
        return params;
    }
    
    
}
