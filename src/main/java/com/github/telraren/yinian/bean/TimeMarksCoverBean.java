/*
 * MsgListBean whose data entries each carry one officialCoverPicture string, so the covers arrive
 * as getData().
 */
package com.github.telraren.yinian.bean;

public class TimeMarksCoverBean extends MsgListBean<TimeMarksCoverBean.DataBean> {

    public static class DataBean extends BaseBean {
        private String officialCoverPicture;

        public String getOfficialCoverPicture() {
            return officialCoverPicture;
        }
    }
}
