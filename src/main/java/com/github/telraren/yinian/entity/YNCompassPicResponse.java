/*
 * Extends YNApiResult with a data list of YNCompassPic items; getData returns and setData replaces
 * that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNCompassPic;

import java.util.List;

public class YNCompassPicResponse extends YNApiResult{

    private List<YNCompassPic> data;

    public List<YNCompassPic> getData() {
        return data;
    }

    public void setData(List<YNCompassPic> data) {
        this.data = data;
    }
}
