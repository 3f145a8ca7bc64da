/*
 * Swipe-back activity that, after finishing, replaces the exit transition with the none_in and
 * slide_up_out animation resources.
 */
package com.github.telraren.yinian.widget;

import com.github.telraren.yinian.R;

/**
 * 今日秀用的SwipeBackActivity，关闭时页面向上滑出
 */
public abstract class SwipeBackTodayShowActivity2 extends SwipeBackActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none_in, R.anim.slide_up_out);
    }
}
