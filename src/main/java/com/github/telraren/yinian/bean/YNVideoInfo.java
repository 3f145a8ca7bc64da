/*
 * Holds one local video's metadata and its thumbnail Bitmap, all set once by the constructor with
 * no setters afterwards. Only path, duration and thumbnail have getters, so the other seven fields
 * are stored but cannot be read through this class.
 */
package com.github.telraren.yinian.bean;

import android.graphics.Bitmap;

/**
 * Local video from MediaStore. It holds a Bitmap, so it is not Serializable.
 */
public class YNVideoInfo {
    private int id;
    private String title;
    private String album;
    private String artist;
    private String displayName;
    private String mimeType;
    private String path;
    private long size;
    private long duration;
    /**
     * The Bitmap stays referenced for as long as this object is.
     */
    private Bitmap thumb;

    public YNVideoInfo(int id, String title, String album, String artist, String displayName,
                       String mimeType, String path, long size, long duration, Bitmap thumb) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.thumb = thumb;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public Bitmap getThumb() {
        return thumb;
    }
}
