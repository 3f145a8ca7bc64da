/*
 * Represents one event in a group album: its author, text, audio, pictures, tags, likes, comments,
 * viewers and red-envelope data. Identity rests only on eid: equals compares eid against another
 * YNStatus and hashCode returns eid. As a result, lists and hash sets treat two instances with the
 * same eid as one event whatever their other fields hold. The tags, url and thumbnail lists start
 * empty, while the other list and object fields start null until set.
 */
package com.github.telraren.yinian.bean;

import java.util.ArrayList;
import java.util.List;

public class YNStatus extends BaseBean {

    /**
     * likeCnt and commentCnt are stored numbers, not computed from the like or comments lists, so
     * they can disagree if only one side is updated.
     */
    private int likeCnt;//赞的数量
    private int commentCnt;//评论的数量
    private int elevel;//事件的状态
    /**
     * The accessors for eView, eVerifyPic, eMain, ePlacePic, ePeopleName and eStoragePlace keep
     * the lower-case e after get/set (geteView, seteView and so on); renaming them changes the
     * names callers use.
     */
    private int eView;//事件公开状态
    private List<YNReceiverInfo> receiveInfo;//领取红包的成员信息
    private YnRedEnvelopInfo redEnvelopInfo;//红包信息
    private String unickname;
    private int userid;
    private String upic;
    private String eVerifyPic;
    private int gcreator;//发布人群身份
    /**
     * likeUser, lislike and elike are three separate int like flags; setting one never updates the
     * others or likeCnt.
     */
    private int likeUser;//事件是否被点赞
    private int egroupid;//事件所在群的id
    private int eid;//事件id
    private int eMain;//是否封面
    private String ePlacePic;//封面显示地点
    private String ePeopleName;//显示人名字
    private String efirstpic;//封面事件的第一张图片
    private String eaudiotime;//音频封面时间
    private String ecover;//音频封面地址
    private String eStoragePlace;//地理位置封面老地址
    private int etype;//事件类型
    private String ememorytime;//回忆时间
    private String euploadtime;//上传时间
    private String eplace;//上传地点
    /**
     * comments, like, picList, receiveInfo, redEnvelopInfo and publishUser start null, so readers
     * must check before iterating or dereferencing.
     */
    private List<YNComment> comments;//评论
    /**
     * Pre-filled with empty ArrayLists so a fresh instance can be iterated without a null check;
     * passing null to the matching setter removes that guarantee.
     */
    private List<Tag> tags = new ArrayList<>();//标签
    private List<String> url = new ArrayList<>();//url背景图片
    private List<String> thumbnail = new ArrayList<>();//缩略图
    private List<YNLike> like;//点赞人list
    private int lislike;//自己点赞了么
    private int gtype;//群的类型
    private int gOrigin;//群的来源
    private String gname;//相册的名字
    private String etext;//文字
    private String eaudio;//音频

    /**
     * picList is kept apart from url and thumbnail, and nothing here keeps the three in step.
     */
    private List<YNPicList> picList;//事件的图片列表

    public int getLikeUser() {
        return likeUser;
    }

    public void setLikeUser(int likeUser) {
        this.likeUser = likeUser;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public int getgOrigin() {
        return gOrigin;
    }

    public void setgOrigin(int gOrigin) {
        this.gOrigin = gOrigin;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public int getGcreator() {
        return gcreator;
    }

    public void setGcreator(int gcreator) {
        this.gcreator = gcreator;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getElevel() {
        return elevel;
    }

    public void setElevel(int elevel) {
        this.elevel = elevel;
    }

    public int geteView() {
        return eView;
    }

    public void seteView(int eView) {
        this.eView = eView;
    }

    public List<YNReceiverInfo> getReceiveInfo() {
        return receiveInfo;
    }

    public void setReceiveInfo(List<YNReceiverInfo> receiveInfo) {
        this.receiveInfo = receiveInfo;
    }

    public YnRedEnvelopInfo getRedEnvelopInfo() {
        return redEnvelopInfo;
    }

    public void setRedEnvelopInfo(YnRedEnvelopInfo redEnvelopInfo) {
        this.redEnvelopInfo = redEnvelopInfo;
    }

    public String geteVerifyPic() {
        return eVerifyPic;
    }

    public void seteVerifyPic(String eVerifyPic) {
        this.eVerifyPic = eVerifyPic;
    }

    public int getEgroupid() {
        return egroupid;
    }

    public void setEgroupid(int egroupid) {
        this.egroupid = egroupid;
    }

    public List<YNPicList> getPicList() {
        return picList;
    }

    public void setPicList(List<YNPicList> picList) {
        this.picList = picList;
    }

    public List<YNLike> getLike() {
        return like;
    }

    public void setLike(List<YNLike> like) {
        this.like = like;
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

    public String getePeopleName() {
        return ePeopleName;
    }

    public void setePeopleName(String ePeopleName) {
        this.ePeopleName = ePeopleName;
    }

    public String getEfirstpic() {
        return efirstpic;
    }

    public void setEfirstpic(String efirstpic) {
        this.efirstpic = efirstpic;
    }

    public String getEaudiotime() {
        return eaudiotime;
    }

    public void setEaudiotime(String eaudiotime) {
        this.eaudiotime = eaudiotime;
    }

    public String getEcover() {
        return ecover;
    }

    public void setEcover(String ecover) {
        this.ecover = ecover;
    }

    public String geteStoragePlace() {
        return eStoragePlace;
    }

    public void seteStoragePlace(String eStoragePlace) {
        this.eStoragePlace = eStoragePlace;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public String getEmemorytime() {
        return ememorytime;
    }

    public void setEmemorytime(String ememorytime) {
        this.ememorytime = ememorytime;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public String getEplace() {
        return eplace;
    }

    public void setEplace(String eplace) {
        this.eplace = eplace;
    }

    public String getEaudio() {
        return eaudio;
    }

    public void setEaudio(String eaudio) {
        this.eaudio = eaudio;
    }

    public int getElike() {
        return elike;
    }

    public void setElike(int elike) {
        this.elike = elike;
    }

    public int getLislike() {
        return lislike;
    }

    public void setLislike(int lislike) {
        this.lislike = lislike;
    }



    private int elike;//是否点赞了



    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public YNUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(YNUser publishUser) {
        this.publishUser = publishUser;
    }

    /**
     * The author's details live both here and in the flat unickname, userid and upic fields; this
     * class does not link the two.
     */
    private YNUser publishUser;//发布者信息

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

    public List<YNComment> getComments() {
        return comments;
    }

    public void setComments(List<YNComment> comments) {
        this.comments = comments;
    }


    public List<String> getUrl() {
        return url;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public List<String> getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(List<String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        // For another YNStatus only eid is compared. For example, two objects with eid 42 but
        // different etext are equal, and two fresh instances are equal because both have eid 0.
        // Any other type falls back to BaseBean's equals.
        if (o instanceof YNStatus) {
            return eid == ((YNStatus) o).eid;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Returning eid keeps hashCode consistent with equals. Because eid has a setter, changing
        // it after the object is placed in a HashSet or used as a HashMap key leaves the entry
        // under the old hash.
        return eid;
    }

    /** 浏览过该动态的用户 */
    private List<ViewBean> view;

    /**
     * Only a getter exists, and nothing in this class assigns view, so it stays null unless filled
     * from outside these accessors.
     */
    public List<ViewBean> getView() {
        return view;
    }

    /**
     * Holds one viewer's id and avatar with getters only. Its userid is a String while the outer
     * class uses an int userid, so comparing the two needs a conversion.
     */
    public static class ViewBean extends BaseBean {
        private String userid;
        private String upic;

        public String getUserid() {
            return userid;
        }

        public String getUpic() {
            return upic;
        }
    }
}
