/*
 * Adds to YNApiResult a list of YNBanner items in data, which getData and setData read and replace
 * directly.
 */
package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNBanner;

import java.util.List;

public class YNBannerResponse extends YNApiResult{
    private List<YNBanner> data;

    public List<YNBanner> getData() {
        return data;
    }

    public void setData(List<YNBanner> data) {
        this.data = data;
    }
}
