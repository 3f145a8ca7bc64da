/*
 * Holds a list of YNNewsNotice items as the data of a YNApiResult; data stays null until setData
 * runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNNewsNotice;

import java.util.List;

public class YNNewsNoticeResponse extends YNApiResult {
    private List<YNNewsNotice> data;

    public List<YNNewsNotice> getData() {
        return data;
    }

    public void setData(List<YNNewsNotice> data) {
        this.data = data;
    }
}
