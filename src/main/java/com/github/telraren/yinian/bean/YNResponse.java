/*
 * Bare response with an int code and a msg string, and no data.
 */
package com.github.telraren.yinian.bean;

public class YNResponse extends BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
