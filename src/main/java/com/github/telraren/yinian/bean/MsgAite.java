/*
 * Serializable data holder for one message entry: an event ID and a time, plus a name, ID and
 * picture for each of two users, all behind plain getters and setters. No getter substitutes a
 * default, so unset ints read as 0 and unset strings as null. With no serialVersionUID declared,
 * adding, removing or renaming a field changes the serialized form, and copies written before such
 * a change no longer read back.
 */
package com.github.telraren.yinian.bean;

public class MsgAite extends BaseBean {
    private int eId;//评论的事件的ID
    private String euploadtime; //事件评论的时间
    private String leftUserName;//用户名
    private int leftUserId; //用户ID
    private String leftUserPic;//用户头像
    private String rightUserPic;//@我的用户头像
    private String rightUserName;//@我的用户名
    private int rightUserId;//@我的用户id

    /**
     * The accessors for eId are spelled getEId and setEId.
     */
    public int getEId() {
        return eId;
    }

    public void setEId(int id) {
        this.eId = id;
    }

    public String getRightUserName() {
        return rightUserName;
    }

    public void setRightUserName(String rightUserName) {
        this.rightUserName = rightUserName;
    }

    public String getEuploadtime() {
        return euploadtime;
    }

    public void setEuploadtime(String euploadtime) {
        this.euploadtime = euploadtime;
    }

    public String getLeftUserName() {
        return leftUserName;
    }

    public void setLeftUserName(String leftUserName) {
        this.leftUserName = leftUserName;
    }

    public int getLeftUserId() {
        return leftUserId;
    }

    public void setLeftUserId(int leftUserId) {
        this.leftUserId = leftUserId;
    }

    public String getLeftUserPic() {
        return leftUserPic;
    }

    public void setLeftUserPic(String leftUserPic) {
        this.leftUserPic = leftUserPic;
    }

    public String getRightUserPic() {
        return rightUserPic;
    }

    public void setRightUserPic(String rightUserPic) {
        this.rightUserPic = rightUserPic;
    }

    public int getRightUserId() {
        return rightUserId;
    }

    public void setRightUserId(int rightUserId) {
        this.rightUserId = rightUserId;
    }
}
