/*
 * Picture wall grouped by upload time: each DataBean carries euploadtime, two counts num and
 * picnum, and a picture list of PictureBean, which adds ids, a url and a midThumbnail to the
 * WallPicBean address fields.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class ShowPicWallTime extends MsgListBean<ShowPicWallTime.DataBean> {

    public static class DataBean extends BaseBean {
        private String euploadtime;
        private int num;
        /**
         * num and picnum are separate fields; this class keeps no link between them and the size
         * of picture.
         */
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

        public static class PictureBean extends WallPicBean {
            private int pid;
            private int eid;
            private int euserid;
            /**
             * An int here, while the pMain fields of ShowPicWallMember and ShowPicWallTimeMore are
             * a String and an int.
             */
            private int eMain;
            private String url;
            private String midThumbnail;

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

            public String getMidThumbnail() {
                return midThumbnail;
            }
        }
    }
}
