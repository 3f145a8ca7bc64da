/*
 * Colors the status bar to match the title bar. On 5.0+ the window paints the bar itself; on 4.4
 * the bar is made translucent and a colored strip of status bar height is laid under it; older
 * systems are left unchanged. Call this after setContentView, because the 4.4 path pads the
 * content's first child.
 */
package com.github.telraren.yinian.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.github.telraren.yinian.R;

/**
 * 沉浸式状态栏：状态栏染成标题栏的颜色
 */
public class StatusBarCompat {

    // 默认用标题栏颜色actionBartop
    public static void compat(Activity activity) {
        // Uses the actionBartop color resource as the default.
        compat(activity, activity.getResources().getColor(R.color.actionBartop));
    }

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window only paints a color set by setStatusBarColor while this flag is on.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4：状态栏透明，在内容顶部垫一条同色的View
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            View statusBarView = new View(activity);
            statusBarView.setBackgroundColor(statusColor);
            // The strip is added last to the content frame, so it sits at the top over the layout;
            // each call on 4.4 adds one more strip.
            content.addView(statusBarView, ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            if (content.getChildAt(0) != null) {
                // Makes the page layout pad itself below the translucent bar instead of drawing
                // under it.
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the framework status_bar_height dimension by name; if it is not found, the strip
        // gets height 0.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
