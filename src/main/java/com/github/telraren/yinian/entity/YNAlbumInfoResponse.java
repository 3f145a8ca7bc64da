package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNAlbumInfo;

import java.util.List;

/**
 * Callers compare getCode() with an int, so this result keeps its own int code (0 means success).
 */
public class YNAlbumInfoResponse extends BaseEntity {
    private int code;
    private List<YNAlbumInfo> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<YNAlbumInfo> getData() {
        return data;
    }

    public void setData(List<YNAlbumInfo> data) {
        this.data = data;
    }
}
