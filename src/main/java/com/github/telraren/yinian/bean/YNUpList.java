/*
 * Tracks one upload batch for display: preview image, time, album name and derived title, percent
 * done, bytes sent, a speed string, a cancel flag, and pictures done versus total. Both
 * constructors pass the album name through setUpgntitle, so upgntitle holds a ready-made label
 * rather than the raw name. Equality compares upid only, so a list can find the entry for a batch
 * by its generated id.
 */
package com.github.telraren.yinian.bean;

import com.github.telraren.yinian.utils.StringUtils;

public class YNUpList extends BaseBean {

    private int upid;//上传前生成的id
    private String upimg;//显示上传图片的路径
    private String uptime;//显示上传的时间
    private String upgname;//相册名
    private String upgntitle;//上传到哪里
    private int uppercent;//显示上传进度
    private long upsize = 0;//上传时的当前大小
    /**
     * Starts as a zero-rate text so the speed can be shown before the first progress update
     * arrives.
     */
    private String upSpeed = "0.00 KB/s";//上传速度
    private String upTotalSize;//上传图片的最后总和大小
    private boolean isCancel = false;//是否取消了上传
    private int upNum = 0;//上传成功的数量
    private int upTotalNum;//总共上传多少张图片

    /**
     * Sets every field except upSpeed, which keeps its initial text, then builds upgntitle from
     * upgname.
     */
    public YNUpList(int upid, String upimg, String uptime, String upgname, int uppercent, long upsize, String upTotalSize, boolean isCancel, int upNum, int upTotalNum) {
        this.upid = upid;
        this.upimg = upimg;
        this.uptime = uptime;
        this.upgname = upgname;
        this.uppercent = uppercent;
        this.upsize = upsize;
        this.upTotalSize = upTotalSize;
        this.isCancel = isCancel;
        this.upNum = upNum;
        this.upTotalNum = upTotalNum;
        setUpgntitle(upgname);
    }

    /**
     * The short form leaves upsize and upNum at 0, isCancel false and upTotalNum 0. The total
     * count must be set separately before progress by count is shown.
     */
    public YNUpList(int upid, String upimg, String uptime, String upgname, int uppercent, String upTotalSize) {
        this.upid = upid;
        this.upimg = upimg;
        this.uptime = uptime;
        this.upgname = upgname;
        this.uppercent = uppercent;
        this.upTotalSize = upTotalSize;
        setUpgntitle(upgname);
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getUpTotalNum() {
        return upTotalNum;
    }

    public void setUpTotalNum(int upTotalNum) {
        this.upTotalNum = upTotalNum;
    }

    public String getUpTotalSize() {
        return upTotalSize;
    }

    public void setUpTotalSize(String upTotalSize) {
        this.upTotalSize = upTotalSize;
    }

    public String getUpSpeed() {
        return upSpeed;
    }

    public void setUpSpeed(String upSpeed) {
        this.upSpeed = upSpeed;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public String getUpgntitle() {
        return upgntitle;
    }

    public void setUpgntitle(String upgntitle) {
        // An empty name according to StringUtils.isEmpty, or the literal text "null", gives the
        // generic album label. Any other name is wrapped in 《》, so "Trip" ends up as a label
        // ending in 《Trip》. setUpgname does not call this, so changing the name alone leaves the
        // old title.
        if (StringUtils.isEmpty(upgntitle) || upgntitle.equals("null")) {
            this.upgntitle = "上传到相册中";
        } else {
            this.upgntitle = "上传照片到《" + upgntitle + "》";
        }

    }

    public int getUpid() {
        return upid;
    }

    public void setUpid(int upid) {
        this.upid = upid;
    }

    public String getUpimg() {
        return upimg;
    }

    public void setUpimg(String upimg) {
        this.upimg = upimg;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getUpgname() {
        return upgname;
    }

    public void setUpgname(String upgname) {
        this.upgname = upgname;
    }

    public int getUppercent() {
        return uppercent;
    }

    public void setUppercent(int uppercent) {
        this.uppercent = uppercent;
    }

    public long getUpsize() {
        return upsize;
    }

    public void setUpsize(long upsize) {
        this.upsize = upsize;
    }


    @Override
    public boolean equals(Object o) {
        // Matches on upid only, so progress objects rebuilt for the same batch compare as equal to
        // the one already in a list.
        if (o instanceof YNUpList) {
            return upid == ((YNUpList) o).upid;
        } else {
            return super.equals(o);
        }
    }
}
