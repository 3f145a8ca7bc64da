/*
 * Extends YNApiResult with a data list of YNMusicTheme items; getData returns and setData replaces
 * that same list reference.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNMusicTheme;

import java.util.List;

public class YNMusicPhotoResponse extends YNApiResult {

    private List<YNMusicTheme> data;

    public List<YNMusicTheme> getData() {
        return data;
    }

    public void setData(List<YNMusicTheme> data) {
        this.data = data;
    }
}
