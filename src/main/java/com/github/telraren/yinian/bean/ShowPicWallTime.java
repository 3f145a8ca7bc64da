package com.github.telraren.yinian.bean;

import java.util.List;

public class ShowPicWallTime extends BaseBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private String euploadtime;
        private int num;
        private int picnum;
        private List<PictureBean> picture;

        public String getEuploadtime() {
            return euploadtime;
        }

        public int getNum() {
            return num;
        }

        public int getPicnum() {
            return picnum;
        }

        public List<PictureBean> getPicture() {
            return picture;
        }

        public static class PictureBean extends BaseBean {
            private int pid;
            private int eid;
            private int euserid;
            private int eMain;
            private String url;
            private String thumbnail;
            private String midThumbnail;
            private String poriginal;
            private String pcover;

            public int getPid() {
                return pid;
            }

            public int getEid() {
                return eid;
            }

            public int getEuserid() {
                return euserid;
            }

            public int geteMain() {
                return eMain;
            }

            public String getUrl() {
                return url;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getMidThumbnail() {
                return midThumbnail;
            }

            public String getPoriginal() {
                return poriginal;
            }

            public String getPcover() {
                return pcover;
            }
        }
    }
}
