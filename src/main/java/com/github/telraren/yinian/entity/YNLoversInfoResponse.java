package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNloversInfo;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class YNLoversInfoResponse extends BaseEntity {
    private int code;
    private List<YNloversInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<YNloversInfo> getData() {
        return data;
    }

    public void setData(List<YNloversInfo> data) {
        this.data = data;
    }
}
