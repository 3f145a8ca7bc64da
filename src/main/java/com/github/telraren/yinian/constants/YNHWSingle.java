/*
 * Keeps one lazily created table that maps a picture count to a list of size pairs, one pair per
 * picture. getIMGHWList returns the live map rather than a copy, so a caller's change affects
 * every later reader. The constructor is public, so code that calls new instead of getInstance
 * builds a separate copy.
 */
package com.github.telraren.yinian.constants;

import com.github.telraren.yinian.bean.BaseBean;
import com.github.telraren.yinian.bean.YNImageHW;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YNHWSingle extends BaseBean {
    private static YNHWSingle instance = null;
    /**
     * 图片样式的分类 以及其中每一份图片的WH 比例
     */
    private Map<Integer,List<YNImageHW>> mIMGHWList = new HashMap<Integer,List<YNImageHW>>();
    /**
     * Synchronized on the class, so two threads calling this first at the same time still get one
     * shared instance.
     */
    public static synchronized YNHWSingle getInstance() {
        if (instance == null) {
            instance = new YNHWSingle();
        }
        return instance;
    }
    public YNHWSingle() {
        /**
         * 图片切割方式
         */
        //  1;
        List<YNImageHW> list1 = new ArrayList<YNImageHW>();
        list1.add(new YNImageHW(72,72));
        mIMGHWList.put(1,list1);
        // 2;
        List<YNImageHW> list2 = new ArrayList<YNImageHW>();
        // Each of the two pictures gets 36,36. YNHWSingle2 uses 36,72 here, and this is the only
        // entry where the two tables differ.
        list2.add(new YNImageHW(36,36));
        list2.add(new YNImageHW(36,36));
        mIMGHWList.put(2,list2);
        // 3;
        List<YNImageHW> list3 = new ArrayList<YNImageHW>();
        list3.add(new YNImageHW(36,36));
        list3.add(new YNImageHW(36,36));
        // A list repeats a pair when several pictures share a size, so the list length, not the
        // number of distinct sizes, matches the key.
        list3.add(new YNImageHW(48,72));
        mIMGHWList.put(3,list3);
        // 4;
        List<YNImageHW> list4 = new ArrayList<YNImageHW>();
        list4.add(new YNImageHW(48,72));
        list4.add(new YNImageHW(18,24));
        list4.add(new YNImageHW(36,48));
        list4.add(new YNImageHW(18,24));
        mIMGHWList.put(4,list4);
        // 5;
        List<YNImageHW> list5 = new ArrayList<YNImageHW>();
        list5.add(new YNImageHW(24,30));
        list5.add(new YNImageHW(42,42));
        list5.add(new YNImageHW(36,30));
        list5.add(new YNImageHW(42,42));
        list5.add(new YNImageHW(24,30));
        mIMGHWList.put(5,list5);
        // 6;
        List<YNImageHW> list6 = new ArrayList<YNImageHW>();
        list6.add(new YNImageHW(28,30));
        list6.add(new YNImageHW(28,42));
        list6.add(new YNImageHW(28,42));
        list6.add(new YNImageHW(28,30));
        list6.add(new YNImageHW(28,30));
        list6.add(new YNImageHW(28,42));
        mIMGHWList.put(6,list6);
        // 7;
        List<YNImageHW> list7 = new ArrayList<YNImageHW>();
        list7.add(new YNImageHW(28,36));
        list7.add(new YNImageHW(28,36));
        list7.add(new YNImageHW(28,24));
        list7.add(new YNImageHW(28,24));
        list7.add(new YNImageHW(28,24));
        list7.add(new YNImageHW(28,36));
        list7.add(new YNImageHW(28,36));
        mIMGHWList.put(7,list7);
        // 8;
        List<YNImageHW> list8 = new ArrayList<YNImageHW>();
        list8.add(new YNImageHW(42,42));
        list8.add(new YNImageHW(28,30));
        list8.add(new YNImageHW(28,30));
        list8.add(new YNImageHW(21,21));
        list8.add(new YNImageHW(21,21));
        list8.add(new YNImageHW(28,30));
        list8.add(new YNImageHW(21,21));
        list8.add(new YNImageHW(21,21));
        mIMGHWList.put(8,list8);

    }
    public Map<Integer,List<YNImageHW>> getIMGHWList() {
        return mIMGHWList;
    }
}
