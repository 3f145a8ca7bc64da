// Stand-in for the SlidingMenu library: a plain side menu opened/closed by toggle()/showContent() (no swipe, no animation).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0, RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener { void onOpen(); }
    public interface OnOpenedListener { void onOpened(); }
    public interface OnCloseListener { void onClose(); }

    private final FrameLayout above, behind;
    private View menu;
    private int mode = LEFT, behindWidth;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        behindWidth = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        behind = new FrameLayout(context);
        behind.setVisibility(GONE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) { this.mode = mode; applyLayout(); }
    public void setTouchModeAbove(int mode) {}
    public void setBehindOffsetRes(int resId) {
        setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
    }
    public void setBehindWidth(int width) { behindWidth = width; applyLayout(); }
    /**
     * Fade settings and ignored views are accepted and dropped here, whereas the library dims the
     * menu as it slides and leaves ignored views out of its swipe handling.
     */
    public void setFadeEnabled(boolean enabled) {}
    public void setFadeDegree(float degree) {}
    public void addIgnoredView(View v) {}

    private void applyLayout() {
        behind.setLayoutParams(new LayoutParams(behindWidth, ViewGroup.LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
        if (isMenuShowing()) above.setTranslationX(mode == RIGHT ? -behindWidth : behindWidth);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        behind.removeAllViews();
        menu = LayoutInflater.from(getContext()).inflate(layoutId, behind, false);
        behind.addView(menu);
    }

    public View getMenu() { return menu; }

    public void setOnOpenListener(OnOpenListener l) { openListener = l; }
    public void setOnOpenedListener(OnOpenedListener l) { openedListener = l; }
    public void setOnCloseListener(OnCloseListener l) { closeListener = l; }

    public boolean isMenuShowing() { return behind.getVisibility() == VISIBLE; }

    public void toggle() { if (isMenuShowing()) showContent(); else showMenu(); }

    /**
     * OnOpen and OnOpened fire back to back here, with nothing in between, while the library fires
     * OnOpened only after the slide has finished.
     */
    private void showMenu() {
        if (openListener != null) openListener.onOpen();
        behind.setVisibility(VISIBLE);
        applyLayout();
        if (openedListener != null) openedListener.onOpened();
    }

    public void showContent() {
        if (!isMenuShowing()) return;
        behind.setVisibility(GONE);
        above.setTranslationX(0);
        if (closeListener != null) closeListener.onClose();
    }
}
