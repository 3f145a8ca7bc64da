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
 * 相册成员的更多操作：查看主页、踢出成员；按钮点击交给调用者，点空白处或取消关闭
 */
public class PopMemberItemMore extends PopupWindow {

    public Button btn_set_look, btn_set_delete;

    @SuppressLint("InflateParams")
    public PopMemberItemMore(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_member_item_more, null);
        btn_set_look = (Button) menuView.findViewById(R.id.btn_set_look);
        btn_set_delete = (Button) menuView.findViewById(R.id.btn_set_delete);
        btn_set_look.setOnClickListener(itemsOnClick);
        btn_set_delete.setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_set_member_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final View panel = menuView.findViewById(R.id.pop_member_more_layout);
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
