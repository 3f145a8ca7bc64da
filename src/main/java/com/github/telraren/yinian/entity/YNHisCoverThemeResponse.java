/*
 * Adds to YNApiResult a list of HistoryCoverTheme items in data; getData returns and setData
 * replaces that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.HistoryCoverTheme;

import java.util.List;

public class YNHisCoverThemeResponse extends YNApiResult {

    private List<HistoryCoverTheme> data;

    public List<HistoryCoverTheme> getData() {
        return data;
    }

    public void setData(List<HistoryCoverTheme> data) {
        this.data = data;
    }
}
