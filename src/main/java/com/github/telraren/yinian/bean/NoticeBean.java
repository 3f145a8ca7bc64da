/*
 * Shared notice fields upic, unickname, ncontent and ntime as strings; YNNotice adds a String nid
 * and YNNewsNotice an int nid.
 */
package com.github.telraren.yinian.bean;

/**
 * 通知的公共字段，nid的类型由子类定
 */
public class NoticeBean extends BaseBean {
    private String upic;
    private String unickname;
    private String ncontent;
    private String ntime;

    public String getUpic() {
        return upic;
    }

    public String getUnickname() {
        return unickname;
    }

    public String getNcontent() {
        return ncontent;
    }

    public String getNtime() {
        return ntime;
    }
}
