/*
 * Holds a list of YNNewsInvite items as the data of a YNApiResult; data stays null until setData
 * runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNNewsInvite;

import java.util.List;

public class YNNewsInviteResponse extends YNApiResult {
    private List<YNNewsInvite> data;

    public List<YNNewsInvite> getData() {
        return data;
    }

    public void setData(List<YNNewsInvite> data) {
        this.data = data;
    }
}
