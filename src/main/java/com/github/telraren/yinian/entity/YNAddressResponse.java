/*
 * Extends YNApiResult with a data list of YNAddress items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNAddress;

import java.util.List;

public class YNAddressResponse extends YNApiResult {

    private List<YNAddress> data;

    public List<YNAddress> getData() {
        return data;
    }

    public void setData(List<YNAddress> data) {
        this.data = data;
    }
}
