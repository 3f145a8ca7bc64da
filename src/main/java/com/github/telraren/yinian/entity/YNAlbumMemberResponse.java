/*
 * API result with YNApiResult's string code and msg, carrying a list of YNMember as its data.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNMember;

import java.util.List;

public class YNAlbumMemberResponse extends YNApiResult {
    private List<YNMember> data;

    public List<YNMember> getData() {
        return data;
    }

    public void setData(List<YNMember> data) {
        this.data = data;
    }
}
