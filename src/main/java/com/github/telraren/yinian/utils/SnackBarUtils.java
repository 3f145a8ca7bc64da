/*
 * Wraps a Snackbar made with a short or long duration and shows it plainly, with one action
 * button, or on a green background. Each factory call creates a new Snackbar on the given view.
 */
package com.github.telraren.yinian.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Snackbar提示：makeShort/makeLong后调用show、success或带按钮的show
 */
public class SnackBarUtils {
    /**
     * Parsed once when the class loads and shared by every success call.
     */
    private static final int COLOR_SUCCESS = Color.parseColor("#4caf50");

    private final Snackbar mSnackbar;

    private SnackBarUtils(Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    public static SnackBarUtils makeShort(View view, String text) {
        return new SnackBarUtils(Snackbar.make(view, text, Snackbar.LENGTH_SHORT));
    }

    public static SnackBarUtils makeLong(View view, String text) {
        return new SnackBarUtils(Snackbar.make(view, text, Snackbar.LENGTH_LONG));
    }

    public void show() {
        mSnackbar.show();
    }

    // 带一个按钮，点击后执行listener并关闭
    public void show(String actionText, View.OnClickListener listener) {
        // setAction returns the same Snackbar, so the chained show displays it with the button.
        mSnackbar.setAction(actionText, listener).show();
    }

    // 成功提示（绿色背景）
    public void success() {
        // Only this Snackbar's view is recoloured, just before it is shown.
        mSnackbar.getView().setBackgroundColor(COLOR_SUCCESS);
        mSnackbar.show();
    }
}
