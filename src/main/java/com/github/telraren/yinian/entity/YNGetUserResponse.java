/*
 * API result with YNApiResult's string code and msg, carrying a list of YNUserData as its data.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNUserData;

import java.util.List;

public class YNGetUserResponse extends YNApiResult {
    private List<YNUserData> data;

    public List<YNUserData> getData() {
        return data;
    }

    public void setData(List<YNUserData> data) {
        this.data = data;
    }
}
