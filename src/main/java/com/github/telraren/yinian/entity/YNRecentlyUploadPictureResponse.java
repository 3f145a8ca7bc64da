/*
 * Holds a list of RecentlyUploadPicture items as the data of a YNApiResult; data stays null until
 * setData is called.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.RecentlyUploadPicture;

import java.util.List;

public class YNRecentlyUploadPictureResponse extends YNApiResult {
    private List<RecentlyUploadPicture> data;

    public List<RecentlyUploadPicture> getData() {
        return data;
    }

    public void setData(List<RecentlyUploadPicture> data) {
        this.data = data;
    }
}
