/*
 * Extends YNApiResult with a data list of YNMusicAlbum items; getData returns and setData replaces
 * that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNMusicAlbum;

import java.util.List;

public class YNMusicStatusResponse extends YNApiResult {

    private List<YNMusicAlbum> data;

    public List<YNMusicAlbum> getData() {
        return data;
    }

    public void setData(List<YNMusicAlbum> data) {
        this.data = data;
    }
}
