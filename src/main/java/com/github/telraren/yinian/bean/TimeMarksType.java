/*
 * MsgListBean whose data entries each carry one officialCoverTheme string.
 */
package com.github.telraren.yinian.bean;

public class TimeMarksType extends MsgListBean<TimeMarksType.DataBean> {

    public static class DataBean extends BaseBean {
        private String officialCoverTheme;

        public String getOfficialCoverTheme() {
            return officialCoverTheme;
        }
    }
}
