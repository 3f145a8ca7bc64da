/*
 * Orders YNNativeImage items by their time value, largest first.
 */
package com.github.telraren.yinian.utils;

import com.github.telraren.yinian.bean.YNNativeImage;

import java.util.Comparator;

/**
 *************************************************************************************************************************
 * 名称：    YNNativeComparator
 * 描述：    日期比较器 按时间从新到旧排序
 *************************************************************************************************************************
 */
public class YNNativeComparator implements Comparator<YNNativeImage> {

    @Override
    public int compare(YNNativeImage o1, YNNativeImage o2) {
        // Swapping the arguments reverses the natural order, e.g. times 1 and 5 sort as 5, then 1.
        return o2.getTime().compareTo(o1.getTime());
    }
}
