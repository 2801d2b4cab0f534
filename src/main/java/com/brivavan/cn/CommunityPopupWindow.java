/*
 * Bottom popup that fills the screen width, slides in with the AnimBottom style over a translucent
 * black background, and closes when a touch is released above its pop_layout panel.
 */
package com.brivavan.cn;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class CommunityPopupWindow extends PopupWindow {
    private Button btn_add;
    private View mMenuView;

    public CommunityPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.community_popup, null);
        btn_add = (Button) mMenuView.findViewById(R.id.btn_addmysay);
        //设置按钮监听
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) { 
            }
        });
        
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top in mMenuView's coordinates, which is where event.getY() is
                // measured. With a top of 500, lifting at y 120 closes the popup and lifting at y
                // 640 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, whether it closed the popup or not.
                return true;
            }
        });

    }
}
