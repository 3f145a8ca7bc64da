/*
 * Holds one local picture's address, md5 and creation time, plus a localPath, an int backup marker
 * and a Section number. The constructors fill only picAddress, createTime and md5, and the
 * four-argument one also sets the marker; localPath and Section must be set afterwards through
 * their setters.
 */
package com.github.telraren.yinian.bean;

/**
 * 用来统一上传实体
 */
public class YNPerBeifenUpload extends BaseBean {
    /**
     * 图片本地地址
     */
    private String localPath;
    private String picAddress;
    private String md5;
    /**
     * 图片创建时间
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


    public YNPerBeifenUpload() {
        super();
    }

    /**
     * Leaves IsBeiFen at its initial 0 and localPath null.
     */
    public YNPerBeifenUpload(String picAddress, String createTime,
                             String md5) {
        super();
        this.picAddress = picAddress;
        this.createTime = createTime;
        this.md5 = md5;
    }

    public YNPerBeifenUpload(String picAddress, String createTime,
                             String md5, int isbeifen) {
        super();
        this.picAddress = picAddress;
        this.createTime = createTime;
        this.md5 = md5;
        this.IsBeiFen = isbeifen;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Despite the is prefix this returns the stored int, not a boolean, so callers compare it with
     * a number.
     */
    public int isBeiFen() {
        return IsBeiFen;
    }

    public void setBeiFen(int IsBeiFen) {
        this.IsBeiFen = IsBeiFen;
    }

    public int getSection() {
        return Section;
    }

    /**
     * Assigns the capitalised Section field, which the lower-case parameter does not shadow.
     */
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

}
