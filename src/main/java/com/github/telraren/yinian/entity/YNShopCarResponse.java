/*
 * Extends YNApiResult with a data list of YNShopCar items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNShopCar;

import java.util.List;

public class YNShopCarResponse extends YNApiResult {

    private List<YNShopCar> data;

    public List<YNShopCar> getData() {
        return data;
    }

    public void setData(List<YNShopCar> data) {
        this.data = data;
    }
}
