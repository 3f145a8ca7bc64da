/*
 * Sorts YNContactUser entries by their name-letter string, placing "@" entries before all others
 * and "#" entries after all others, with the rest in plain string order.
 */
package com.github.telraren.yinian.utils;

import com.github.telraren.yinian.bean.YNContactUser;

import java.util.Comparator;

/**
 * 备注：    处理索引字母搜索的比较类
 */

public class PinyinComparator implements Comparator<YNContactUser> {


    @Override
    public int compare(YNContactUser o1, YNContactUser o2) {
        //这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
        if (o1.getNameLetters().equals(o2.getNameLetters())) {
            return 0;
        }
        // Equal letters were already handled above, so "@" against "@" returns 0 and never reaches
        // this branch.
        if (o1.getNameLetters().equals("@")
                || o2.getNameLetters().equals("#")) {
            return -1;
        } else if (o1.getNameLetters().equals("#")
                || o2.getNameLetters().equals("@")) {
            return 1;
        } else {
            // Plain lexicographic order, e.g. "A" sorts before "B".
            return o1.getNameLetters().compareTo(o2.getNameLetters());
        }
    }


}
