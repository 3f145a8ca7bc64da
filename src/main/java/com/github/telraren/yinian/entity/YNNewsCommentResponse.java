/*
 * Holds a list of YNNewsComment items as the data of a YNApiResult; data stays null until setData
 * runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNNewsComment;

import java.util.List;

public class YNNewsCommentResponse extends YNApiResult {
    private List<YNNewsComment> data;

    public List<YNNewsComment> getData() {
        return data;
    }

    public void setData(List<YNNewsComment> data) {
        this.data = data;
    }
}
