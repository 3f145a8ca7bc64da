/*
 * API result that adds a list of YNHomeTimeStatus data, with getter and setter, to the string code
 * and msg from YNApiResult.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNHomeTimeStatus;

import java.util.List;

public class YNHomeTimeStatusResponse extends YNApiResult {
    private List<YNHomeTimeStatus> data;

    public List<YNHomeTimeStatus> getData() {
        return data;
    }

    public void setData(List<YNHomeTimeStatus> data) {
        this.data = data;
    }
}
