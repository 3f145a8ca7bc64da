/*
 * API result with YNApiResult's string code and msg, carrying a list of YNComment as its data.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNComment;

import java.util.List;

public class YNCommentResponse extends YNApiResult {
    private List<YNComment> data;

    public List<YNComment> getData() {
        return data;
    }

    public void setData(List<YNComment> data) {
        this.data = data;
    }
}
