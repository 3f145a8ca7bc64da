/*
 * Holds one timeline entry: ids, several int markers, text, place and audio strings, the
 * publishing user, and two lists, comments of YNComment and picList of YNPicList. Every accessor
 * reads or overwrites a single field with no checks, so unset ints read 0 and unset objects read
 * null.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

/**
 * 首页时间线实体
 */
public class YNHomeTimeStatus extends BaseBean {
    /**
     * eid and egroupid are independent ints; setting one never updates the other or any String
     * field such as gname.
     */
    private int eid;
    private int egroupid;
    private int isTopInRecommendGroup;
    private int isRecommend;
    /**
     * 评论集合
     */
    private List<YNComment> comments;
    private int elevel;
    private String efirstpic;
    /**
     * Holds a YNUser reference, so changes made through that user object show up through
     * getPublishUser too.
     */
    private YNUser publishUser;
    private String gname;
    private String openGId;
    /**
     * eMain, ePlacePic, ePeopleName, eVerifyPic and eView use accessors such as geteMain with a
     * lower-case e after get, unlike getEid; callers must use those exact names.
     */
    private int eMain;
    private String ePlacePic;
    private int isDefault;
    private String eplace;
    private String ePeopleName;
    private String eaudio;
    /**
     * 图片集合
     */
    private List<YNPicList> picList;
    private String etext;
    /**
     * Upload time is kept as a String, so any ordering by this value compares text unless callers
     * parse it first.
     */
    private String euploadtime;
    private String eVerifyPic;
    private int eView;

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

    public int getIsTopInRecommendGroup() {
        return isTopInRecommendGroup;
    }

    public void setIsTopInRecommendGroup(int isTopInRecommendGroup) {
        this.isTopInRecommendGroup = isTopInRecommendGroup;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    /**
     * Returns the stored list itself, null until set. YNComment.equals matches on cid, so
     * contains and remove on this list match that way.
     */
    public List<YNComment> getComments() {
        return comments;
    }

    /**
     * Stores the passed list as is; passing null makes getComments return null again.
     */
    public void setComments(List<YNComment> comments) {
        this.comments = comments;
    }

    public int getElevel() {
        return elevel;
    }

    public void setElevel(int elevel) {
        this.elevel = elevel;
    }

    public String getEfirstpic() {
        return efirstpic;
    }

    public void setEfirstpic(String efirstpic) {
        this.efirstpic = efirstpic;
    }

    public YNUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(YNUser publishUser) {
        this.publishUser = publishUser;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getOpenGId() {
        return openGId;
    }

    public void setOpenGId(String openGId) {
        this.openGId = openGId;
    }

    public int geteMain() {
        return eMain;
    }

    public void seteMain(int eMain) {
        this.eMain = eMain;
    }

    public String getePlacePic() {
        return ePlacePic;
    }

    public void setePlacePic(String ePlacePic) {
        this.ePlacePic = ePlacePic;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getEplace() {
        return eplace;
    }

    public void setEplace(String eplace) {
        this.eplace = eplace;
    }

    public String getePeopleName() {
        return ePeopleName;
    }

    public void setePeopleName(String ePeopleName) {
        this.ePeopleName = ePeopleName;
    }

    public String getEaudio() {
        return eaudio;
    }

    public void setEaudio(String eaudio) {
        this.eaudio = eaudio;
    }

    /**
     * Hands back the same list object this entry holds, so edits to it change this entry's
     * pictures directly; null until setPicList runs.
     */
    public List<YNPicList> getPicList() {
        return picList;
    }

    /**
     * Keeps the caller's list without copying, so later changes the caller makes to it appear here
     * as well.
     */
    public void setPicList(List<YNPicList> picList) {
        this.picList = picList;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public String getEuploadtime() {
        return euploadtime;
    }

    public void setEuploadtime(String euploadtime) {
        this.euploadtime = euploadtime;
    }

    public String geteVerifyPic() {
        return eVerifyPic;
    }

    public void seteVerifyPic(String eVerifyPic) {
        this.eVerifyPic = eVerifyPic;
    }

    public int geteView() {
        return eView;
    }

    public void seteView(int eView) {
        this.eView = eView;
    }

}
