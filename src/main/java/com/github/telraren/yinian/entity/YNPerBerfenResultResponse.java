/*
 * Holds a list of YNPerBeifenResult items as the data of a YNApiResult; data stays null until
 * setData is called.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNPerBeifenResult;

import java.util.List;

public class YNPerBerfenResultResponse extends YNApiResult {
    private List<YNPerBeifenResult> data;

    public List<YNPerBeifenResult> getData() {
        return data;
    }

    public void setData(List<YNPerBeifenResult> data) {
        this.data = data;
    }
}
