/*
 * Extends YNApiResult with a data list of YNTimeCompass items; getData returns and setData
 * replaces that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNTimeCompass;

import java.util.List;

public class YNCompassResponse extends YNApiResult{

    private List<YNTimeCompass> data;

    public List<YNTimeCompass> getData() {
        return data;
    }

    public void setData(List<YNTimeCompass> data) {
        this.data = data;
    }
}
