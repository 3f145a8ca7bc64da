package com.github.telraren.yinian.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.github.telraren.yinian.R;

/**
 * 个人云封面设置：拍照、从相册选择；按钮点击交给调用者，点空白处或取消关闭
 */
public class PopSetPersonalCloudCover extends PopupWindow {

    @SuppressLint("InflateParams")
    public PopSetPersonalCloudCover(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_set_avatar, null);
        ((Button) menuView.findViewById(R.id.btn_alert_avatar_title)).setText("设置个人云封面");
        menuView.findViewById(R.id.btn_setuser_take_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_setuser_pick_photo).setOnClickListener(itemsOnClick);
        // 取消也走调用者的监听，由它关闭弹窗
        menuView.findViewById(R.id.btn_setuser_cancel_photo).setOnClickListener(itemsOnClick);
        final View panel = menuView.findViewById(R.id.pop_setuser_advatar_layout);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < panel.getTop()) {
                    dismiss();
                }
                return true;
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
