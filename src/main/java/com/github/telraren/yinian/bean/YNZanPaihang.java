/*
 * Holds one entry of a monthly like ranking. It carries the event's id, group, text and cover
 * flag; the author's id, nickname and avatar; the like count; and nested lists of per-event like
 * counts and pictures. Values are stored as set with no validation or derived totals. No equality
 * override exists here, so equality is inherited from BaseBean.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

//月点赞排行榜
public class YNZanPaihang extends BaseBean {

    /**
     * A stored count, not summed from the like list, so the two can differ.
     */
    private int cnt;//赞的数量
    private String upic;
    private int eid;
    private String etext;
    private String unickname;
    private int eMain;
    private int egroupid;
    private List<LikeBean> like;
    private List<PicturesBean> pictures;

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

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getEuserid() {
        return euserid;
    }

    public void setEuserid(int euserid) {
        this.euserid = euserid;
    }

    private int euserid;

    /**
     * Named getEMain/setEMain here, unlike geteMain/seteMain in YNStatus, so the same eMain field
     * appears under different accessor names in the two beans.
     */
    public int getEMain() {
        return eMain;
    }

    public void setEMain(int eMain) {
        this.eMain = eMain;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public List<LikeBean> getLike() {
        return like;
    }

    public void setLike(List<LikeBean> like) {
        this.like = like;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PicturesBean> pictures) {
        this.pictures = pictures;
    }

    /**
     * Pairs a liked event id with a count; unlike PicturesBean it does not extend BaseBean.
     */
    public static class LikeBean {
        private int cnt;

        private int likeEventID;//点赞的事件id

        public int getLikeEventID() {
            return likeEventID;
        }

        public void setLikeEventID(int likeEventID) {
            this.likeEventID = likeEventID;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }
    }

    /**
     * Links a picture id to its event through peid, with original, thumbnail and mid-size
     * thumbnail paths; matching pictures to the outer eid is left to the caller.
     */
    public static class PicturesBean extends BaseBean {
        private int peid;//事件id
        private int pid;
        private String poriginal;
        private String thumbnail;
        private String midThumbnail;

        public String getPoriginal() {
            return poriginal;
        }

        public void setPoriginal(String poriginal) {
            this.poriginal = poriginal;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getPeid() {
            return peid;
        }

        public void setPeid(int peid) {
            this.peid = peid;
        }

        public String getMidThumbnail() {
            return midThumbnail;
        }

        public void setMidThumbnail(String midThumbnail) {
            this.midThumbnail = midThumbnail;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }
    }

}
