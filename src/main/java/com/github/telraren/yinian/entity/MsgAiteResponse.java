package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.MsgAite;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class MsgAiteResponse extends BaseEntity {
    private int code;
    private List<MsgAite> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MsgAite> getData() {
        return data;
    }

    public void setData(List<MsgAite> data) {
        this.data = data;
    }
}
