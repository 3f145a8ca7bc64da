/*
 * Holds a list of YNPointShop items as the data of a YNApiResult; data stays null until setData
 * runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNPointShop;

import java.util.List;

public class YNPointShopResponse extends YNApiResult {
    private List<YNPointShop> data;

    public List<YNPointShop> getData() {
        return data;
    }

    public void setData(List<YNPointShop> data) {
        this.data = data;
    }
}
