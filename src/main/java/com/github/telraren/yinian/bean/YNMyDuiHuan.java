/*
 * Holds four values, pbstatus and pbpoints as ints and pbtime and pbTypeName as Strings; each
 * setter simply replaces its field, so the ints read 0 and the Strings null until set, and nothing
 * here checks their range.
 */
package com.github.telraren.yinian.bean;

/**
 * 我的兑换实体
 */
public class YNMyDuiHuan extends BaseBean {
    private int pbstatus;
    private String pbtime;
    private int pbpoints;
    private String pbTypeName;

    public int getPbstatus() {
        return pbstatus;
    }

    public void setPbstatus(int pbstatus) {
        this.pbstatus = pbstatus;
    }

    public String getPbtime() {
        return pbtime;
    }

    public void setPbtime(String pbtime) {
        this.pbtime = pbtime;
    }

    public int getPbpoints() {
        return pbpoints;
    }

    public void setPbpoints(int pbpoints) {
        this.pbpoints = pbpoints;
    }

    public String getPbTypeName() {
        return pbTypeName;
    }

    public void setPbTypeName(String pbTypeName) {
        this.pbTypeName = pbTypeName;
    }
}
