/*
 * Extends YNApiResult with a data list of CoverTheme items, exposed as the same reference through
 * getData and setData.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.CoverTheme;

import java.util.List;

public class YNCoverThemeResponse extends YNApiResult {

    private List<CoverTheme> data;

    public List<CoverTheme> getData() {
        return data;
    }

    public void setData(List<CoverTheme> data) {
        this.data = data;
    }
}
