package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.MsgCenter;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class YNMsgCenterResponse extends BaseEntity {
    private int code;
    private List<MsgCenter> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MsgCenter> getData() {
        return data;
    }

    public void setData(List<MsgCenter> data) {
        this.data = data;
    }
}
