/*
 * NoticeBean with a String nid, where YNNewsNotice uses an int.
 */
package com.github.telraren.yinian.bean;

public class YNNotice extends NoticeBean {
    private String nid;

    public String getNid() {
        return nid;
    }
}
