/*
 * Compares only scaleX, so views with equal horizontal scale tie whatever their other properties.
 */
package com.github.telraren.yinian.view;

import android.view.View;

import java.util.Comparator;

/**
 * 按缩放比例从小到大排序View，依次bringToFront后最大（最靠前）的在最上层
 */
public class SortComparator implements Comparator<View> {

    @Override
    public int compare(View lhs, View rhs) {
        return Float.compare(lhs.getScaleX(), rhs.getScaleX());
    }
}
