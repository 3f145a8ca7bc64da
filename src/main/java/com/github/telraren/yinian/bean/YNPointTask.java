/*
 * Collects a user's progress on point tasks and the reward figures for each action. It covers
 * today's check-in and streak, events created, invites sent, and points for events, photos,
 * comments and likes, all as independent int and boolean fields. Nothing is derived or validated:
 * counts and point values stay as set, so any total must be computed by the caller.
 */
package com.github.telraren.yinian.bean;

public class YNPointTask extends BaseBean {
    /**
     * Same isTodaySign and signDay pair and the same isIsTodaySign accessor naming as YNPoint, so
     * both beans expose these under matching property names.
     */
    private boolean isTodaySign;//今天有没有签到
    private int signDay;//累计签到天数
    /**
     * Unset int fields default to 0, so a missing count or reward reads as zero rather than as
     * absent.
     */
    private int eventNum;//累计创建了几个事件
    private int eventsPoints;//首次事件总积分
    private int eventsPointsOne;//事件出现在灵感夹积分
    private int creatPhotoPoints;//创建照片积分
    private int commentsPoints;//评论积分
    private int likePoints;//点赞积分
    private int inviteNum;//累计好友邀请数量
    private int inviteFriendsFifty;//邀请群好友积分(个)

    public boolean isIsTodaySign() {
        return isTodaySign;
    }

    public void setIsTodaySign(boolean isTodaySign) {
        this.isTodaySign = isTodaySign;
    }

    public int getEventsPoints() {
        return eventsPoints;
    }

    public void setEventsPoints(int eventsPoints) {
        this.eventsPoints = eventsPoints;
    }

    public int getCreatPhotoPoints() {
        return creatPhotoPoints;
    }

    public void setCreatPhotoPoints(int creatPhotoPoints) {
        this.creatPhotoPoints = creatPhotoPoints;
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public int getCommentsPoints() {
        return commentsPoints;
    }

    public void setCommentsPoints(int commentsPoints) {
        this.commentsPoints = commentsPoints;
    }

    public int getLikePoints() {
        return likePoints;
    }

    public void setLikePoints(int likePoints) {
        this.likePoints = likePoints;
    }

    public int getEventsPointsOne() {
        return eventsPointsOne;
    }

    public void setEventsPointsOne(int eventsPointsOne) {
        this.eventsPointsOne = eventsPointsOne;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public int getInviteFriendsFifty() {
        return inviteFriendsFifty;
    }

    public void setInviteFriendsFifty(int inviteFriendsFifty) {
        this.inviteFriendsFifty = inviteFriendsFifty;
    }

    public int getEventNum() {
        return eventNum;
    }

    public void setEventNum(int eventNum) {
        this.eventNum = eventNum;
    }


}
