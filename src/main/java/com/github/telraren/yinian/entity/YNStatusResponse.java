/*
 * A read-only result with an int code, a message and a list of YNStatus items. There are no
 * setters, so the fields keep their defaults (code 0, msg and data null) unless something outside
 * this class fills them.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNStatus;

import java.util.List;

/**
 * Callers compare getCode() with an int (0 means success).
 */
public class YNStatusResponse extends BaseEntity {
    private int code;
    private String msg;
    private List<YNStatus> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<YNStatus> getData() {
        return data;
    }
}
