/*
 * Subclasses such as ItemDetail and ShowBackup bind T by extending MsgListBean with their own
 * DataBean.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

/**
 * 返回msg和data列表的接口，T是列表项
 */
public class MsgListBean<T> extends BaseBean {
    private String msg;
    private List<T> data;

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
