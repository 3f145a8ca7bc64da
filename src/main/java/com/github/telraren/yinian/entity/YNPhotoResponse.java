/*
 * Extends YNApiResult with a data list of YNPhoto items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNPhoto;

import java.util.List;

public class YNPhotoResponse extends YNApiResult {

    private List<YNPhoto> data;

    public List<YNPhoto> getData() {
        return data;
    }

    public void setData(List<YNPhoto> data) {
        this.data = data;
    }
}
