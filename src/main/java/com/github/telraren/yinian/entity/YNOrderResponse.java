/*
 * Extends YNApiResult with a data list of YNOrder items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNOrder;

import java.util.List;

public class YNOrderResponse extends YNApiResult {

    private List<YNOrder> data;

    public List<YNOrder> getData() {
        return data;
    }

    public void setData(List<YNOrder> data) {
        this.data = data;
    }
}
