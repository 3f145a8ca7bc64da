/*
 * Ordered list of SwipeMenuItem entries for one row's menu. getMenuItems returns the live list
 * itself, and buttons appear left to right in list order.
 */
package com.github.telraren.yinian.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * SwipeMenuListView一行左滑后露出的菜单，由SwipeMenuCreator填充菜单项
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
