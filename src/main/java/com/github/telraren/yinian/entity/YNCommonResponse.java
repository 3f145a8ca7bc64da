package com.github.telraren.yinian.entity;

/**
 * Result without data. Callers compare getCode() with an int (0 means success).
 */
public class YNCommonResponse extends BaseEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
