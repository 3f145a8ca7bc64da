/*
 * Holds a list of YNPoint items as the data of a YNApiResult; data stays null until setData runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNPoint;

import java.util.List;

public class YNPointResponse extends YNApiResult {
    private List<YNPoint> data;

    public List<YNPoint> getData() {
        return data;
    }

    public void setData(List<YNPoint> data) {
        this.data = data;
    }
}
