package com.github.telraren.yinian.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.github.telraren.yinian.R;

/**
 * 照片墙筛选：按日期查看、全部照片；按钮点击交给调用者，点空白处或取消关闭
 */
public class PopPhotosWallSelect extends PopupWindow {

    @SuppressLint("InflateParams")
    public PopPhotosWallSelect(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_photos_wall_select, null);
        menuView.findViewById(R.id.btn_select_date).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_set_allphotos).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_set_photoswall_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final View panel = menuView.findViewById(R.id.pop_photoswall_select_layout);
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
