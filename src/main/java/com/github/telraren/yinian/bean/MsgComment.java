/*
 * Serializable data holder for one comment entry: comment ID, text, time and place, a status code,
 * the event ID, and a user name, user ID and two picture strings. Every accessor passes its field
 * straight through, so unset ints read as 0 and unset strings as null, unlike YNAlbum, whose
 * getters turn some nulls into empty strings.
 */
package com.github.telraren.yinian.bean;

public class MsgComment extends BaseBean {
    private int cid;
    private String leftUserPic;//事件的图片的缩略图
    private String commentTime; //事件评论的时间
    private String leftUserName;//用户名
    private int eventId; //事件ID
    private String commentContent;//回复的内容
    private String rightUserPic;//事件的所属相册的封面缩略图
    private int leftUserId;
    private String cplace;
    /**
     * An unset object also reports a status of 0, so a 0 here cannot be told apart from a status
     * that was never filled in.
     */
    private int cstatus;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getCstatus() {
        return cstatus;
    }

    public void setCstatus(int cstatus) {
        this.cstatus = cstatus;
    }

    public String getCplace() {
        return cplace;
    }

    public void setCplace(String cplace) {
        this.cplace = cplace;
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

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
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

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
