/*
 * Settings holder for one swipe menu button: background drawable, width in pixels, title text,
 * title size in sp (default 14) and title color (default white). SwipeMenuListView reads these
 * when it builds each button.
 */
package com.github.telraren.yinian.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单中的一项：背景、宽度（像素）和文字
 */
public class SwipeMenuItem {

    private Drawable background;
    /**
     * Used directly as the button's layout width in pixels; at the default 0, the button takes no
     * width.
     */
    private int width;
    private String title;
    // 单位sp
    private int titleSize = 14;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
