package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNJiFenHistory;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class YNJiFenHistoryResponse extends BaseEntity {
    private int code;
    private List<YNJiFenHistory> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<YNJiFenHistory> getData() {
        return data;
    }

    public void setData(List<YNJiFenHistory> data) {
        this.data = data;
    }
}
