/*
 * API result that adds a list of YNAlertCover data to the string code and msg inherited from
 * YNApiResult.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNAlertCover;

import java.util.List;

public class YNAlertCoverResponse extends YNApiResult {
    private List<YNAlertCover> data;

    public List<YNAlertCover> getData() {
        return data;
    }

    public void setData(List<YNAlertCover> data) {
        this.data = data;
    }
}
