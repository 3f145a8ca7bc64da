/*
 * Configures a shared title bar layout through chained setters. The constructor looks up the bar's
 * views once; each setter changes one view and returns the builder, and build returns the bar
 * container. The title text view must exist, because its parent is taken as the bar. The left
 * image is used without a null check, while the right image and right text may be missing from the
 * layout and are then skipped.
 */
package com.github.telraren.yinian.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.telraren.yinian.R;

/**
 * 标题栏设置：页面里包含标题栏布局（titlebar_iv_left、titlebar_tv、titlebar_iv_right、titlebar_tv_right），链式设置后build
 */
public class TitleBuilder {
    private View titleView;
    private TextView tvTitle;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvRight;

    public TitleBuilder(Activity context) {
        // Searches the whole window, so the bar must already be inflated, which means calling this
        // after setContentView.
        this(context.getWindow().getDecorView());
    }

    public TitleBuilder(View context) {
        tvTitle = (TextView) context.findViewById(R.id.titlebar_tv);
        ivLeft = (ImageView) context.findViewById(R.id.titlebar_iv_left);
        ivRight = (ImageView) context.findViewById(R.id.titlebar_iv_right);
        tvRight = (TextView) context.findViewById(R.id.titlebar_tv_right);
        // 标题文字所在的布局即标题栏
        titleView = (View) tvTitle.getParent();
    }

    public TitleBuilder setTitleBgRes(int resid) {
        titleView.setBackgroundResource(resid);
        return this;
    }

    public TitleBuilder setTitleText(String text) {
        // Null or empty text hides the title instead of leaving an empty view taking space.
        tvTitle.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        tvTitle.setText(text);
        return this;
    }

    public TitleBuilder setLeftImage(int resId) {
        // A resource id of 0 hides the left image.
        ivLeft.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
        ivLeft.setImageResource(resId);
        return this;
    }

    public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
        return this;
    }

    public TitleBuilder setRightImage(int resId) {
        if (ivRight != null) {
            ivRight.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
            ivRight.setImageResource(resId);
        }
        return this;
    }

    public TitleBuilder setRightText(String text) {
        if (tvRight != null) {
            tvRight.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
            tvRight.setText(text);
        }
        return this;
    }

    // 右侧图片和文字用同一个监听
    public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
        // Both right views get the same listener, so tapping either one triggers it.
        if (ivRight != null) {
            ivRight.setOnClickListener(listener);
        }
        if (tvRight != null) {
            tvRight.setOnClickListener(listener);
        }
        return this;
    }

    public View build() {
        // Returns the container found in the constructor; the setters take effect without calling
        // build.
        return titleView;
    }
}
