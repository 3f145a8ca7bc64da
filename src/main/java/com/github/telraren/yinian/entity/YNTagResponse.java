/*
 * Extends YNApiResult with a data list of YNTag items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNTag;

import java.util.List;

public class YNTagResponse extends YNApiResult {

    private List<YNTag> data;

    public List<YNTag> getData() {
        return data;
    }

    public void setData(List<YNTag> data) {
        this.data = data;
    }
}
