/*
 * Picture record with path, thumbnail, time, section and two backup ids, built through one of
 * three constructors and adjusted with setters.
 */
package com.github.telraren.yinian.bean;

public class YNNativeImage extends BaseBean {
    private String path;
    private String thumbnail;
    private String time;
    private int section;
    private int backupPhotoID;
    private int backupEventID;

    /**
     * Leaves every field at its default: null for the strings and 0 for section and both ids.
     */
    public YNNativeImage() {
    }

    /**
     * Sets only path and time; thumbnail stays null and the ids stay 0.
     */
    public YNNativeImage(String path, String time) {
        this.path = path;
        this.time = time;
    }

    /**
     * Thumbnail comes before path here, unlike the order in the two-argument form.
     */
    public YNNativeImage(String thumbnail, String path, String time, int backupPhotoID,
                         int backupEventID) {
        this.thumbnail = thumbnail;
        this.path = path;
        this.time = time;
        this.backupPhotoID = backupPhotoID;
        this.backupEventID = backupEventID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getBackupPhotoID() {
        return backupPhotoID;
    }
}
