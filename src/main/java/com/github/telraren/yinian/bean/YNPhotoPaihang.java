/*
 * Holds one row of ids, a count, a user nickname and picture, and a row number, all read and
 * written through plain accessors with no equality override.
 */
package com.github.telraren.yinian.bean;

/**
 * 照片投票手机端排行榜实体
 */
public class YNPhotoPaihang extends BaseBean {
    private String upic;
    private int eid;
    private int cnt;
    /**
     * rowNo is a String while cnt is an int, so ordering rows by rowNo compares text: 10 sorts
     * before 9.
     */
    private String rowNo;
    /**
     * euserid and eid are independent ints; nothing links them to unickname or upic.
     */
    private int euserid;
    private String unickname;
    private int egroupid;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getEgroupid() {
        return egroupid;
    }

    public void setEgroupid(int egroupid) {
        this.egroupid = egroupid;
    }

    public String getRowNo() {
        return rowNo;
    }

    public void setRowNo(String rowNo) {
        this.rowNo = rowNo;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getEuserid() {
        return euserid;
    }

    public void setEuserid(int euserid) {
        this.euserid = euserid;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }
}
