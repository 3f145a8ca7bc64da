/*
 * Adds to YNApiResult a list of CoverThemeTitle items in data; getData returns and setData
 * replaces that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.CoverThemeTitle;

import java.util.List;

public class YNCoverThemeTitleResponse extends YNApiResult {

    private List<CoverThemeTitle> data;

    public List<CoverThemeTitle> getData() {
        return data;
    }

    public void setData(List<CoverThemeTitle> data) {
        this.data = data;
    }
}
