package com.github.telraren.yinian.bean;

import java.util.List;

public class ShowPicWallMember extends BaseBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        private int userid;
        private String upic;
        private String uploadtime;
        private List<PicListBean> picList;

        public int getUserid() {
            return userid;
        }

        public String getUpic() {
            return upic;
        }

        public String getUploadtime() {
            return uploadtime;
        }

        public List<PicListBean> getPicList() {
            return picList;
        }

        public static class PicListBean extends BaseBean {
            private String pMain;
            private String thumbnail;
            private String pcover;
            private String poriginal;

            public String getPMain() {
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
}
