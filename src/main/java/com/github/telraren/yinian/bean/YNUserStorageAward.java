/*
 * Wraps a data list of DataBean, each with six ints in three pairs: uInviteReward and
 * uInviteTotal, uCreateReward and uCreateTotal, uJoinReward and uJoinTotal.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class YNUserStorageAward extends BaseBean {
    /**
     * There is no code or msg field, unlike TimeMarks; only data can be read.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private int uInviteReward;
        private int uInviteTotal;
        private int uCreateReward;
        private int uCreateTotal;
        private int uJoinReward;
        private int uJoinTotal;

        public int getUInviteReward() {
            return uInviteReward;
        }

        public int getUInviteTotal() {
            return uInviteTotal;
        }

        public int getUCreateReward() {
            return uCreateReward;
        }

        public int getUCreateTotal() {
            return uCreateTotal;
        }

        public int getUJoinReward() {
            return uJoinReward;
        }

        public int getUJoinTotal() {
            return uJoinTotal;
        }
    }
}
