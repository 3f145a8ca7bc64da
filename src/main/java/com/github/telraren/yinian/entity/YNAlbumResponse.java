/*
 * API result with YNApiResult's string code and msg, carrying a list of YNAlbum as its data.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNAlbum;

import java.util.List;

public class YNAlbumResponse extends YNApiResult {
    private List<YNAlbum> data;

    public List<YNAlbum> getData() {
        return data;
    }

    public void setData(List<YNAlbum> data) {
        this.data = data;
    }
}
