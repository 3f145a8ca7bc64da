/*
 * Wraps a list of YNPersonalBeifen items that starts empty rather than null; the getter returns
 * that same list, not a copy.
 */
package com.github.telraren.yinian.bean;

import java.util.ArrayList;
import java.util.List;

public class YNpersonalBeifenList extends BaseBean {
    private List<YNPersonalBeifen> mNativeImageListDay = new ArrayList<>();

    public List<YNPersonalBeifen> getmNativeImageListDay() {
        return mNativeImageListDay;
    }
}
