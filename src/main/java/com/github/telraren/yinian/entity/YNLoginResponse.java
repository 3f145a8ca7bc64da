/*
 * Login API result carrying a list of YNUser data alongside YNApiResult's string code and msg.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNUser;

import java.util.List;

public class YNLoginResponse extends YNApiResult {
    private List<YNUser> data;

    public List<YNUser> getData() {
        return data;
    }

    public void setData(List<YNUser> data) {
        this.data = data;
    }
}
