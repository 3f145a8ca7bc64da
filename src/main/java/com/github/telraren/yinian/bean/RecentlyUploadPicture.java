/*
 * Serializable holder for one picture, with thumbnail and original strings and an int pid, each
 * behind a plain getter and setter; pid reads 0 when never set.
 */
package com.github.telraren.yinian.bean;

public class RecentlyUploadPicture extends BaseBean {
    private String thumbnail;
    private String poriginal;
    private int pid;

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
