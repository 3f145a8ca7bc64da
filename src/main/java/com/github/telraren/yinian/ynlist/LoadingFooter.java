/*
 * Horizontal, centered footer holding a small progress spinner and a gray caption, whose look is
 * set only through setState. Loading shows the spinner and text, TheEnd and NetWorkError show only
 * text, and Normal hides both. Captions come from getStateText, which subclasses override to
 * change only the wording.
 */
package com.github.telraren.yinian.ynlist;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部加载更多的footer，按状态显示加载中、已到底或网络错误
 */
public class LoadingFooter extends LinearLayout {

    // 正常、已到底、加载中、网络异常
    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    private State mState = State.Normal;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp in pixels, for example 12 px at density 1 and 36 px at density 3. The text gets
        // half of it on the left and right and all of it above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setPadding(padding / 2, padding, padding / 2, padding);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTextView.setTextColor(Color.parseColor("#999999"));
        addView(mTextView);
        // Starting in Normal keeps both children hidden until a caller sets another state.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    // Normal时不显示任何内容，footer高度为0
    public void setState(State state) {
        mState = state;
        mProgressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        mTextView.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
        mTextView.setText(getStateText(state));
    }

    /**
     * Normal falls to the default case and gets an empty string.
     */
    protected String getStateText(State state) {
        switch (state) {
            case Loading:
                return "正在加载...";
            case TheEnd:
                return "已经到底了";
            case NetWorkError:
                return "网络不给力，点击重试";
            default:
                return "";
        }
    }
}
