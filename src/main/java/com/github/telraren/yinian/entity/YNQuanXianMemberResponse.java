/*
 * Holds a list of YNQuanXianMember items as the data of a YNApiResult; data stays null until
 * setData is called.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNQuanXianMember;

import java.util.List;

public class YNQuanXianMemberResponse extends YNApiResult {
    private List<YNQuanXianMember> data;

    public List<YNQuanXianMember> getData() {
        return data;
    }

    public void setData(List<YNQuanXianMember> data) {
        this.data = data;
    }
}
