package com.github.telraren.yinian.bean;

import java.util.List;

public class TimeMarksCoverBean extends BaseBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private String officialCoverPicture;

        public String getOfficialCoverPicture() {
            return officialCoverPicture;
        }
    }
}
