/*
 * MsgListBean whose entries carry itemID, couponPrice and postage, all as strings, so any price
 * math needs parsing by the caller first.
 */
package com.github.telraren.yinian.bean;

public class VoiceCardOrder extends MsgListBean<VoiceCardOrder.DataBean> {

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
