package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.MsgZan;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class MsgZanResponse extends BaseEntity {
    private int code;
    private List<MsgZan> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MsgZan> getData() {
        return data;
    }

    public void setData(List<MsgZan> data) {
        this.data = data;
    }
}
