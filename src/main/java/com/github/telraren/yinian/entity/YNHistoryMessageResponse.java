/*
 * Extends YNApiResult with a data list of YNHistory items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNHistory;

import java.util.List;

public class YNHistoryMessageResponse extends YNApiResult {

    private List<YNHistory> data;

    public List<YNHistory> getData() {
        return data;
    }

    public void setData(List<YNHistory> data) {
        this.data = data;
    }
}
