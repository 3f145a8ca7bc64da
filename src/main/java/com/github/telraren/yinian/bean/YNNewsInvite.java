/*
 * Holds one message record with ids, status and text fields behind plain accessors, and defines
 * equality by igid alone, so list lookups treat records with the same igid as one entry.
 */
package com.github.telraren.yinian.bean;

/**
 * 邀请（消息）实体
 */
public class YNNewsInvite extends BaseBean {
    private int igid;
    private int type;
    /**
     * iggroupid and igid are separate ints, and equality ignores iggroupid.
     */
    private int iggroupid;
    private String upic;
    private String igtime;
    private String unickname;
    private String igcontent;
    private int igstatus;

    public int getIgid() {
        return igid;
    }

    public void setIgid(int igid) {
        this.igid = igid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getIgtime() {
        return igtime;
    }

    public void setIgtime(String igtime) {
        this.igtime = igtime;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getIgcontent() {
        return igcontent;
    }

    public void setIgcontent(String igcontent) {
        this.igcontent = igcontent;
    }

    public int getIggroupid() {
        return iggroupid;
    }

    public void setIggroupid(int iggroupid) {
        this.iggroupid = iggroupid;
    }

    public int getIgstatus() {
        return igstatus;
    }

    public void setIgstatus(int igstatus) {
        this.igstatus = igstatus;
    }

    /**
     * Only igid counts: records with igid 12 but different iggroupid or igstatus are equal.
     * Objects of any other type are judged by BaseBean's equals.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof YNNewsInvite) {
            return igid == ((YNNewsInvite)o).igid;
        }
        return super.equals(o);
    }
}
