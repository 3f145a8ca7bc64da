/*
 * Full-screen PopupWindow base that inflates a layout, finds a panel inside it, and dismisses when
 * a touch ends above that panel's top edge. Subclasses wire buttons through setClick and
 * dismissOnClick once the constructor has set menuView.
 */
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
 * 底部弹出的整屏菜单：透明背景、底部动画，点面板上方的空白处关闭
 */
public class BottomPopupWindow extends PopupWindow {

    protected final View menuView;

    @SuppressLint("InflateParams")
    public BottomPopupWindow(Activity context, int layoutId, int panelId) {
        super(context);
        menuView = LayoutInflater.from(context).inflate(layoutId, null);
        final View panel = menuView.findViewById(panelId);
        // Every touch reaching the backdrop is consumed. Only an ACTION_UP whose y lies above the
        // panel closes the popup, so other taps do nothing.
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

    // 给这些按钮设置同一个点击监听
    protected void setClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Each id must exist in menuView; a missing one makes findViewById return null and
            // this call throw.
            menuView.findViewById(id).setOnClickListener(listener);
        }
    }

    // 点这个按钮关闭弹窗
    protected void dismissOnClick(int id) {
        setClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, id);
    }
}
