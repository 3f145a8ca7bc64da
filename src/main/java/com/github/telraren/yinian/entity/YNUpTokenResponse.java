/*
 * Holds a list of YNToken items as the data of a YNApiResult; data stays null until setData runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNToken;

import java.util.List;

public class YNUpTokenResponse extends YNApiResult {
    private List<YNToken> data;

    public List<YNToken> getData() {
        return data;
    }

    public void setData(List<YNToken> data) {
        this.data = data;
    }
}
