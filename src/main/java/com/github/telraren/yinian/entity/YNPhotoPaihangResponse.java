/*
 * Holds a list of YNPhotoPaihang items as the data of a YNApiResult; data stays null until setData
 * runs.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNPhotoPaihang;

import java.util.List;

public class YNPhotoPaihangResponse extends YNApiResult {
    private List<YNPhotoPaihang> data;

    public List<YNPhotoPaihang> getData() {
        return data;
    }

    public void setData(List<YNPhotoPaihang> data) {
        this.data = data;
    }
}
