/*
 * Base activity whose content is always placed inside a lazily created SwipeBackLayout, so the
 * user can drag the page away to close it. Both setContentView overloads end in the View version,
 * which replaces whatever the layout held and installs the layout itself as the window content.
 */
package com.github.telraren.yinian.widget;

import android.view.View;
import android.widget.Toast;

import com.github.telraren.yinian.activity.BaseActivity;

/**
 * 内容放在SwipeBackLayout中、拖走内容即关闭的Activity基类
 */
public abstract class SwipeBackActivity extends BaseActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        // The SwipeBackLayout is passed as parent with attachToRoot false, so the inflated root
        // keeps its XML layout params and the View overload does the adding.
        setContentView(getLayoutInflater().inflate(layoutResID, getSwipeBackLayout(), false));
    }

    @Override
    public void setContentView(View view) {
        // Clearing first means a second call replaces the earlier content instead of stacking on
        // top of it.
        getSwipeBackLayout().removeAllViews();
        getSwipeBackLayout().addView(view);
        super.setContentView(getSwipeBackLayout());
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = new SwipeBackLayout(this);
        }
        return mSwipeBackLayout;
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        getSwipeBackLayout().setDragEdge(dragEdge);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
