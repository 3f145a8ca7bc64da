/*
 * Holds one message record with ids, status and text fields behind plain accessors, and defines
 * equality by mid alone. Lists of these objects therefore treat two records with the same mid as
 * the same entry even when their text or status differ.
 */
package com.github.telraren.yinian.bean;

/**
 * 评论（消息、事件）实体
 */
public class YNNewsComment extends BaseBean {
    private int mid;
    private int type;
    private int meid;
    private int mstatus;
    private String efirstpic;
    private String mcontent;
    private String mtime;
    private String upic;
    private String unickname;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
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

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getMcontent() {
        return mcontent;
    }

    public void setMcontent(String mcontent) {
        this.mcontent = mcontent;
    }

    public int getMeid() {
        return meid;
    }

    public void setMeid(int meid) {
        this.meid = meid;
    }

    public int getMstatus() {
        return mstatus;
    }

    public void setMstatus(int mstatus) {
        this.mstatus = mstatus;
    }

    public String getEfirstpic() {
        return efirstpic;
    }

    public void setEfirstpic(String efirstpic) {
        this.efirstpic = efirstpic;
    }

    /**
     * Only mid is compared: two records with mid 7, one with mstatus 0 and one with 1, are equal.
     * Anything that is not a YNNewsComment goes to BaseBean's equals.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof YNNewsComment) {
            return mid == ((YNNewsComment)o).mid;
        }
        return super.equals(o);
    }
}
