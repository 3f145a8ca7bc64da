/*
 * Extends YNApiResult with a data list of YNTodayContent items; getData returns and setData
 * replaces that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNTodayContent;

import java.util.List;

public class YNTodayResponse extends YNApiResult {

    private List<YNTodayContent> data;

    public List<YNTodayContent> getData() {
        return data;
    }

    public void setData(List<YNTodayContent> data) {
        this.data = data;
    }
}
