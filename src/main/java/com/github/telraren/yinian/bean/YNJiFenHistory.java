/*
 * Holds one record of four values, receiveTime and ptname as Strings and prstatus and
 * receivePoints as ints, read and written only through matching getters and setters; it declares
 * no equals, so comparison behaviour comes from BaseBean.
 */
package com.github.telraren.yinian.bean;

public class YNJiFenHistory extends BaseBean {
    private String receiveTime;
    private int prstatus;
    private int receivePoints;
    private String ptname;

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getPrstatus() {
        return prstatus;
    }

    public void setPrstatus(int prstatus) {
        this.prstatus = prstatus;
    }

    public int getReceivePoints() {
        return receivePoints;
    }

    public void setReceivePoints(int receivePoints) {
        this.receivePoints = receivePoints;
    }

    public String getPtname() {
        return ptname;
    }

    public void setPtname(String ptname) {
        this.ptname = ptname;
    }
}
