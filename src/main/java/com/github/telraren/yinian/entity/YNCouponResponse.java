/*
 * Extends YNApiResult with a data list of YNCouPon items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNCouPon;

import java.util.List;

public class YNCouponResponse extends YNApiResult {

    private List<YNCouPon> data;

    public List<YNCouPon> getData() {
        return data;
    }

    public void setData(List<YNCouPon> data) {
        this.data = data;
    }
}
