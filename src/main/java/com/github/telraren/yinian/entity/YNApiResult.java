package com.github.telraren.yinian.entity;

/**
 * Common result fields: code ("0" means success, see ReqUtils.isSuccess) and msg.
 */
public class YNApiResult extends BaseEntity {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
