/*
 * Shows toasts through one shared Toast that is updated in place, so a new message replaces the
 * current one instead of waiting behind it. The Toast is created and changed only on the main
 * thread.
 */
package com.github.telraren.yinian.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示：复用同一个Toast，连续提示时不排队；后台线程调用时转到主线程显示
 */
public class ToastUtils {
    private static Toast mToast;

    // duration为Toast.LENGTH_SHORT/LENGTH_LONG，其他值按短提示
    public static void showToast(Context context, final String msg, final int duration) {
        // The application context keeps the static Toast from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(appContext, msg, duration);
                } else {
                    mToast.setText(msg);
                    mToast.setDuration(duration);
                }
                mToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // From another thread the toast is posted and appears once the main thread runs it.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
