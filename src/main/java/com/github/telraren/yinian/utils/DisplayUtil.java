/*
 * Returns the window width in pixels by forwarding to DisplayUtils.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;

/**
 * 窗口尺寸（同DisplayUtils）
 */
public class DisplayUtil {

    // 窗口宽度（px）
    public static int getWindowWidth(Context context) {
        return DisplayUtils.getScreenWidthPixels(context);
    }
}
