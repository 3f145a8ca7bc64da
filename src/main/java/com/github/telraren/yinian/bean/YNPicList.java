/*
 * Holds one picture's id fields, four image strings, a ptime string, a cnt, and width and height,
 * each behind a plain getter and setter. Nothing derives one value from another, so width and
 * height stay 0 until set and are not checked against any image; an aspect ratio a caller computes
 * from them must guard against a zero height.
 */
package com.github.telraren.yinian.bean;

/**
 * 照片实体
 */
public class YNPicList extends BaseBean {
    private int eid;
    private String midThumbnail;
    private int cnt;
    private int width;
    private int height;
    /**
     * ptime is a String, so comparing two pictures by it is a text comparison.
     */
    private String ptime;
    private String pcover;
    private String poriginal;
    private String thumbnail;
    private int pid;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getMidThumbnail() {
        return midThumbnail;
    }

    public void setMidThumbnail(String midThumbnail) {
        this.midThumbnail = midThumbnail;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
