/*
 * NoticeBean with an int nid, where YNNotice uses a String.
 */
package com.github.telraren.yinian.bean;

public class YNNewsNotice extends NoticeBean {
    private int nid;

    public int getNid() {
        return nid;
    }
}
