/*
 * Carries four values, acid, acgtype, acurl and acstatus, behind plain getters and setters; the
 * three ints default to 0 and acurl to null until set, and no method checks or combines them.
 */
package com.github.telraren.yinian.bean;

/**
 * 更新提示实体
 */
public class YNAlertCover extends BaseBean {
    private int acid;
    private int acgtype;
    private String acurl;
    private int acstatus;

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public int getAcgtype() {
        return acgtype;
    }

    public void setAcgtype(int acgtype) {
        this.acgtype = acgtype;
    }

    public String getAcurl() {
        return acurl;
    }

    public void setAcurl(String acurl) {
        this.acurl = acurl;
    }

    public int getAcstatus() {
        return acstatus;
    }

    public void setAcstatus(int acstatus) {
        this.acstatus = acstatus;
    }
}
