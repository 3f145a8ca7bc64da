package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNMyDuiHuan;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class YNMyDuihuanResponse extends BaseEntity {
    private int code;
    private List<YNMyDuiHuan> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<YNMyDuiHuan> getData() {
        return data;
    }

    public void setData(List<YNMyDuiHuan> data) {
        this.data = data;
    }
}
