/*
 * Extends YNApiResult with a data list of YNShop items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNShop;

import java.util.List;

public class YNShopResponse extends YNApiResult {

    private List<YNShop> data;

    public List<YNShop> getData() {
        return data;
    }

    public void setData(List<YNShop> data) {
        this.data = data;
    }
}
