/*
 * Flattens one picture item from ShowPicWallTime.DataBean.PictureBean into its own fields together
 * with a time string and a section number. The constructor is the only way to build one, so every
 * instance starts from a picture item; section is not copied and stays 0 until setSection.
 */
package com.github.telraren.yinian.bean;

public class YNPhotoWallNative extends BaseBean {

    private int section;

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    /**
     * Reads mitem's values once, so later setter calls on mitem do not change this object, and
     * stringtime becomes time unchanged. A null mitem throws NullPointerException at the first
     * getter call.
     */
    public YNPhotoWallNative(ShowPicWallTime.DataBean.PictureBean mitem, String stringtime) {
        time = stringtime;
        eid = mitem.getEid();
        pcover = mitem.getPcover();
        poriginal = mitem.getPoriginal();
        thumbnail = mitem.getThumbnail();
        midThumbnail = mitem.getMidThumbnail();
        pid = mitem.getPid();
        euserid = mitem.getEuserid();
        eMain = mitem.geteMain();
        thumbnail = mitem.getThumbnail();
        url = mitem.getUrl();
    }

    private String time;
    private int pid;
    private String midThumbnail;
    private String poriginal;
    private String thumbnail;
    private String pcover;
    private int eid;
    private int euserid;
    private int eMain;
    private String url;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getPcover() {
        return pcover;
    }

    public void setPcover(String pcover) {
        this.pcover = pcover;
    }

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

    public int getEuserid() {
        return euserid;
    }

    public void setEuserid(int euserid) {
        this.euserid = euserid;
    }

    /**
     * getEMain and setEMain use an upper-case E, unlike the eMain field and the source item's
     * geteMain.
     */
    public int getEMain() {
        return eMain;
    }

    public void setEMain(int EMain) {
        this.eMain = EMain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
