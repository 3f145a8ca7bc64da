/*
 * Extends YNApiResult with a data list of YNShopDetail items; getData returns and setData replaces
 * that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNShopDetail;

import java.util.List;

public class YNShopDetailResponse extends YNApiResult {

    private List<YNShopDetail> data;

    public List<YNShopDetail> getData() {
        return data;
    }

    public void setData(List<YNShopDetail> data) {
        this.data = data;
    }
}
