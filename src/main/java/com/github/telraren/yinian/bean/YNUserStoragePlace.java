/*
 * Holds a user's storage figures as a list of entries, each giving a total space and a used space
 * as long values through getters.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class YNUserStoragePlace extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private long utotalspace;
        private long uusespace;

        public long getUtotalspace() {
            return utotalspace;
        }

        public long getUusespace() {
            return uusespace;
        }
    }
}
