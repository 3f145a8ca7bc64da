/*
 * Three nested levels: a code and a list of DataBean, each holding a list of ListBean, each
 * ListBean an int aid with thumbnail, createtime and md5 strings. Reading one item means
 * getData().get(i).getList().get(j); both lists stay null until something outside these getters
 * fills them.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class PerSonalYun extends BaseBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends BaseBean {
            private int aid;
            private String thumbnail;
            private String createtime;
            private String md5;

            public int getAid() {
                return aid;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getMd5() {
                return md5;
            }
        }
    }
}
