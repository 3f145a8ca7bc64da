/*
 * Extends YNApiResult with a data list of YNTheme items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNTheme;

import java.util.List;

public class YNThemeResponse extends YNApiResult{

    private List<YNTheme> data;

    public List<YNTheme> getData() {
        return data;
    }

    public void setData(List<YNTheme> data) {
        this.data = data;
    }
}
