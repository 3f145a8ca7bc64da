/*
 * Describes one local picture by address, thumbnail, md5, creation time, an int backup marker, a
 * Section number and an aid, and treats two objects as equal when their md5 strings match. equals
 * and hashCode both use md5, so hash sets and maps keep one object per md5 regardless of path or
 * aid.
 */
package com.github.telraren.yinian.bean;

/**
 * 个人备份实体
 */
public class YNPersonalBeifen extends BaseBean {
    /**
     * 本地路径、缩略图路径
     */
    private String picAddress, thumbnail;
    /**
     * 本地MD5
     */
    private String md5;
    /**
     * 本地创建时间
     */
    private String createTime;
    /**
     * 是否需要被备份
     */
    private int IsBeiFen = 0;
    /**
     * 分区
     */
    private int Section;
    /**
     * 图片唯一id
     */
    private int aid = 0;

    public YNPersonalBeifen() {
        super();
    }

    /**
     * Leaves thumbnail null and both IsBeiFen and aid at 0.
     */
    public YNPersonalBeifen(String picAddress, String createTime,
                            String md5) {
        super();
        this.picAddress = picAddress;
        this.createTime = createTime;
        this.md5 = md5;
    }

    /**
     * Sets every field except Section, which stays 0 until setSection.
     */
    public YNPersonalBeifen(String picAddress, String thumbnail, String createTime,
                            String md5, int isbeifen, int aid) {
        super();
        this.picAddress = picAddress;
        this.thumbnail = thumbnail;
        this.createTime = createTime;
        this.md5 = md5;
        this.IsBeiFen = isbeifen;
        this.aid = aid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int isBeiFen() {
        return IsBeiFen;
    }

    public void setBeiFen(int IsBeiFen) {
        this.IsBeiFen = IsBeiFen;
    }

    public int getSection() {
        return Section;
    }

    public void setSection(int section) {
        Section = section;
    }

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so this method returns false for a subclass
        // instance even with the same md5.
        if (o == null || getClass() != o.getClass()) return false;

        YNPersonalBeifen that = (YNPersonalBeifen) o;

        return md5.equals(that.md5);

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing md5 alone; two objects with md5 abc and different aid land in
        // the same bucket and compare equal.
        return md5.hashCode();
    }
}
