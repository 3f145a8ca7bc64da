/*
 * Holds a list of YNTodayM items as the data of a YNApiResult; data stays null until setData runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNTodayM;

import java.util.List;

public class YNTodayMResponse extends YNApiResult {
    private List<YNTodayM> data;

    public List<YNTodayM> getData() {
        return data;
    }

    public void setData(List<YNTodayM> data) {
        this.data = data;
    }
}
