/*
 * Contract read by StickyGridHeadersGridView: a new group begins wherever getHeaderId differs from
 * the previous position's id.
 */
package com.github.telraren.yinian.nativestick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头的网格适配器：相邻且getHeaderId相同的条目为一组，组前显示getHeaderView
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    // position为该组第一个条目的位置
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
