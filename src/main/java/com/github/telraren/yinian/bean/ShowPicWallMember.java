/*
 * Picture wall grouped by user: each DataBean holds userid, upic, uploadtime and a picList whose
 * items extend WallPicBean.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class ShowPicWallMember extends MsgListBean<ShowPicWallMember.DataBean> {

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

        /**
         * Inherits thumbnail, pcover and poriginal from WallPicBean and adds only a pMain string.
         */
        public static class PicListBean extends WallPicBean {
            private String pMain;

            public String getPMain() {
                return pMain;
            }
        }
    }
}
