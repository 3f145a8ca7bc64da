/*
 * Serializable data holder for one like entry: the like's ID, status and time, the liked event's
 * ID, and name, ID and picture strings for two users, each with a plain getter and setter. No
 * getter supplies a default, so unset ints read as 0 and unset strings as null, and with no
 * serialVersionUID any field change alters the serialized form.
 */
package com.github.telraren.yinian.bean;

public class MsgZan extends BaseBean {
    /**
     * Reads 0 when never set, the same as an explicit 0.
     */
    private int likeStatus;
    private int likeId;//赞的ID
    /**
     * The accessors keep the capital ID spelling, getLikeEventID and setLikeEventID.
     */
    private int	likeEventID;//被赞的事件图片
    private String likeTime; //赞的时间
    private String leftUserName;//赞的用户名
    private int leftUserId; //赞的用户ID
    private String rightUserPic;//被点赞的缩略图
    private String leftUserPic;//点赞人的头像url
    private int rightUserId;//被赞用户的ID
    private String rightUserName;

    public String getRightUserName() {
        return rightUserName;
    }

    public void setRightUserName(String rightUserName) {
        this.rightUserName = rightUserName;
    }

    public int getLikeEventID() {
        return likeEventID;
    }

    public void setLikeEventID(int likeEventID) {
        this.likeEventID = likeEventID;
    }

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public String getLeftUserName() {
        return leftUserName;
    }

    public void setLeftUserName(String leftUserName) {
        this.leftUserName = leftUserName;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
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

    public String getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(String likeTime) {
        this.likeTime = likeTime;
    }
}
