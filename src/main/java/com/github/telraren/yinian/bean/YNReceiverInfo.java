/*
 * Records one member who took a share of a red envelope: nickname, user id, avatar, and the amount
 * and time of the grab.
 */
package com.github.telraren.yinian.bean;

public class YNReceiverInfo extends BaseBean {
    private String unickname;
    private int userid;
    /**
     * Amount and time are kept as strings exactly as received, so no arithmetic or date handling
     * happens here; callers must parse them before summing or sorting.
     */
    private String grabMoney;
    private String grabTime;
    private String upic;

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(String grabTime) {
        this.grabTime = grabTime;
    }

    public String getGrabMoney() {
        return grabMoney;
    }

    public void setGrabMoney(String grabMoney) {
        this.grabMoney = grabMoney;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }
}
