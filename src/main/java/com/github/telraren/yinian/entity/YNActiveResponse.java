package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNActive;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class YNActiveResponse extends BaseEntity {
    private int code;
    private List<YNActive> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<YNActive> getData() {
        return data;
    }

    public void setData(List<YNActive> data) {
        this.data = data;
    }
}
