/*
 * Static helpers for pixel sizes, window dimming, focus and keyboard handling, a loading dialog
 * built in code, and pre-draw listeners tied to attachment. Sizes come from the context's resource
 * display metrics. Callers find the dialog's text view through R.id.up_progress.
 */
package com.github.telraren.yinian.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.telraren.yinian.R;

/**
 * 屏幕尺寸、单位换算及窗口相关工具
 */
public class DisplayUtils {

    // dp转px，按屏幕密度四舍五入
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results, e.g. 3dp at density 1.5 is 4.5 + 0.5
        // = 5.0, giving 5; negative values truncate toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // 设置窗口背景透明度（弹出框时变暗，0.0-1.0）
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The alpha applies to the whole activity window and stays until a caller sets it back,
        // typically to 1.0f.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    // 点击空白处：焦点移到该控件并收起软键盘
    public static void setFoucs(View view) {
        // The view is made focusable first so requestFocus can pull focus away from an edit field.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // 加载中对话框，文字控件id为R.id.up_progress（调用方用它显示进度）
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp2px(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        // Black at about 80% opacity behind the spinner and text.
        bg.setColor(Color.parseColor("#cc000000"));
        bg.setCornerRadius(dp2px(context, 8));
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        // The fixed id lets callers find this TextView through the dialog and change its message
        // while loading.
        tv.setId(R.id.up_progress);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(0, dp2px(context, 10), 0, 0);
        tv.setText(msg);
        layout.addView(tv);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps won't dismiss it, so the caller must call dismiss.
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the rounded drawable visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    // 仅在控件挂到窗口期间注册绘制前监听，离开窗口即移除，不在窗口的观察者上越积越多
    public static void addOnPreDrawListenerWhileAttached(View view, final ViewTreeObserver.OnPreDrawListener listener) {
        // Registration happens on each future attach. If the view is already attached when this is
        // called, nothing is registered until it detaches and attaches again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnPreDrawListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        });
    }
}
