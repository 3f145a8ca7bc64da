package com.github.telraren.yinian.bean;

import java.util.List;

public class ShowPicWallTimeMore extends BaseBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private int pid;
        private int pMain;
        private String thumbnail;
        private String pcover;
        private String poriginal;

        public int getPid() {
            return pid;
        }

        public int getPMain() {
            return pMain;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getPcover() {
            return pcover;
        }

        public String getPoriginal() {
            return poriginal;
        }
    }
}
