package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.MsgComment;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class MsgCommentResponse extends BaseEntity {
    private int code;
    private List<MsgComment> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<MsgComment> getData() {
        return data;
    }

    public void setData(List<MsgComment> data) {
        this.data = data;
    }
}
