/*
 * Bundles an int maID with cover, name, content, title and time strings, three URL strings (music,
 * picture, templet), and the YNMaUser held in userInfo. The getters and setters pass values
 * through unchanged; the only logic is equals, which compares maID. This class never creates
 * userInfo, so getUserInfo returns null until setUserInfo is called.
 */
package com.github.telraren.yinian.bean;

public class YNMusicAlbum extends BaseBean{

    private int maID;
    private String maCover;
    private String maName;
    /**
     * Stored by reference; the setter does not copy it, so later changes to the YNMaUser that was
     * passed in show through getUserInfo.
     */
    private YNMaUser userInfo;
    private String maContent;
    private String musicUrl;
    private String pictureUrl;
    private String templetUrl;
    private String maTitle;
    private String maTime;

    public int getMaID() {
        return maID;
    }

    public void setMaID(int maID) {
        this.maID = maID;
    }

    public String getMaCover() {
        return maCover;
    }

    public void setMaCover(String maCover) {
        this.maCover = maCover;
    }

    public String getMaName() {
        return maName;
    }

    public void setMaName(String maName) {
        this.maName = maName;
    }

    public YNMaUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(YNMaUser userInfo) {
        this.userInfo = userInfo;
    }

    public String getMaContent() {
        return maContent;
    }

    public void setMaContent(String maContent) {
        this.maContent = maContent;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getTempletUrl() {
        return templetUrl;
    }

    public void setTempletUrl(String templetUrl) {
        this.templetUrl = templetUrl;
    }

    public String getMaTitle() {
        return maTitle;
    }

    public void setMaTitle(String maTitle) {
        this.maTitle = maTitle;
    }

    public String getMaTime() {
        return maTime;
    }

    public void setMaTime(String maTime) {
        this.maTime = maTime;
    }

    /**
     * Identity is maID only: an album with maID 7 equals any other YNMusicAlbum with maID 7,
     * whatever its name or URLs, so List.contains or indexOf matches on that ID. Non-album and
     * null arguments defer to the superclass.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof YNMusicAlbum) {
            YNMusicAlbum temp = (YNMusicAlbum) obj;
            return this.maID == temp.maID;
        }
        return super.equals(obj);
    }
}
