package com.github.telraren.yinian.bean;

import java.util.List;

public class VoiceCardOrder extends BaseBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private String itemID;
        private String couponPrice;
        private String postage;

        public String getItemID() {
            return itemID;
        }

        public String getCouponPrice() {
            return couponPrice;
        }

        public String getPostage() {
            return postage;
        }
    }
}
