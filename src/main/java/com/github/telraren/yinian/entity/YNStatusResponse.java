package com.github.telraren.yinian.entity;

import com.github.telraren.yinian.bean.YNStatus;

import java.util.List;

public class YNStatusResponse extends YNApiResult {
    private List<YNStatus> data;

    public List<YNStatus> getData() {
        return data;
    }

    public void setData(List<YNStatus> data) {
        this.data = data;
    }
}
