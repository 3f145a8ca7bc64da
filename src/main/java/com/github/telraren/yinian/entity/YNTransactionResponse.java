/*
 * Holds a list of YNTransAction items as the data of a YNApiResult; data stays null until setData
 * runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNTransAction;

import java.util.List;

public class YNTransactionResponse extends YNApiResult {
    private List<YNTransAction> data;

    public List<YNTransAction> getData() {
        return data;
    }

    public void setData(List<YNTransAction> data) {
        this.data = data;
    }
}
