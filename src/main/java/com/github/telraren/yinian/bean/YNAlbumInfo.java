/*
 * Holds one album record as plain fields with getters and setters, plus a nested MemberListBean
 * type for the entries of its member list. Nothing is computed: every getter returns its field as
 * stored and every setter overwrites it, so an unset int reads 0 and an unset String or list reads
 * null. Both the outer class and the nested class extend BaseBean, so any behaviour they share
 * comes from there.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

/**
 * 事件实体
 */
public class YNAlbumInfo extends BaseBean {
    private int advertisementsShow;
    private int dialogShow;
    /**
     * Exposed through getGAuthority and setGAuthority, whose upper-case G the field name lacks;
     * gOrigin below follows the same pattern with getGOrigin.
     */
    private int gAuthority;
    private String gOrigin;
    private int joinStatus;
    private int inBlackList;
    //是否开启推送
    private String isPush;
    private String gpic;
    private String gname;
    private int eventQRCodeCanPublish;
    private int groupNewType;
    private String gnum;
    //事件的类型
    private int gtype;
    private String gcreator;
    /**
     * A String rather than a number, so arithmetic on it needs parsing first; it stays null until
     * setPicNum runs.
     */
    private String picNum;

    /**
     * Holds MemberListBean entries; null until setMemberList is called, and shared by reference
     * with whoever passed the list in.
     */
    private List<MemberListBean> memberList;

    public String getGcreator() {
        return gcreator;
    }

    public void setGcreator(String gcreator) {
        this.gcreator = gcreator;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getIsPush() {
        return isPush;
    }

    public void setIsPush(String isPush) {
        this.isPush = isPush;
    }

    public String getGOrigin() {
        return gOrigin;
    }

    public void setGOrigin(String gOrigin) {
        this.gOrigin = gOrigin;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public int getInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(int inBlackList) {
        this.inBlackList = inBlackList;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getGAuthority() {
        return gAuthority;
    }

    public void setGAuthority(int gAuthority) {
        this.gAuthority = gAuthority;
    }

    public String getGnum() {
        return gnum;
    }

    public void setGnum(String gnum) {
        this.gnum = gnum;
    }

    public int getEventQRCodeCanPublish() {
        return eventQRCodeCanPublish;
    }

    public void setEventQRCodeCanPublish(int eventQRCodeCanPublish) {
        this.eventQRCodeCanPublish = eventQRCodeCanPublish;
    }

    public int getAdvertisementsShow() {
        return advertisementsShow;
    }

    public void setAdvertisementsShow(int advertisementsShow) {
        this.advertisementsShow = advertisementsShow;
    }

    public String getGpic() {
        return gpic;
    }

    public void setGpic(String gpic) {
        this.gpic = gpic;
    }

    public int getGroupNewType() {
        return groupNewType;
    }

    public void setGroupNewType(int groupNewType) {
        this.groupNewType = groupNewType;
    }

    public int getDialogShow() {
        return dialogShow;
    }

    public void setDialogShow(int dialogShow) {
        this.dialogShow = dialogShow;
    }

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    /**
     * Entry type for memberList, nested as a static class so instances need no enclosing
     * YNAlbumInfo; like the outer class it only stores what its setters receive.
     */
    public static class MemberListBean extends BaseBean {
        private String gmtime;
        private String upic;
        private int userid;
        private String unickname;

        public String getUpic() {
            return upic;
        }

        public void setUpic(String upic) {
            this.upic = upic;
        }

        public String getGmtime() {
            return gmtime;
        }

        public void setGmtime(String gmtime) {
            this.gmtime = gmtime;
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
}
