/*
 * Mutable like entry pairing a likeUserID int with a unickname string, each with a getter and a
 * setter.
 */
package com.github.telraren.yinian.bean;

public class YNLike extends BaseBean {
    private int likeUserID;
    private String unickname;

    public int getLikeUserID() {
        return likeUserID;
    }

    public void setLikeUserID(int likeUserID) {
        this.likeUserID = likeUserID;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }
}
