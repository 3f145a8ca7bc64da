/*
 * Time marks response that declares code, msg and data itself rather than extending MsgListBean,
 * whose shape lacks code. Each DataBean is one mark: ids, user fields, type, content, date,
 * repeat, notify, color and picture. TimeMarksDetileAdapter reads getMarkPic as the image URI for
 * each pager page.
 */
package com.github.telraren.yinian.bean;

import java.util.List;

public class TimeMarks extends BaseBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends BaseBean {
        /**
         * All ten fields are strings, including markID, userid and markDate, so no number or date
         * parsing happens in this class.
         */
        private String markID;
        private String userid;
        private String upic;
        private String markType;
        private String markContent;
        private String markDate;
        private String markRepeat;
        private String markNotify;
        private String markColor;
        private String markPic;

        public String getMarkID() {
            return markID;
        }

        /**
         * Every field except upic has a setter here.
         */
        public void setMarkID(String markID) {
            this.markID = markID;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUpic() {
            return upic;
        }

        public String getMarkType() {
            return markType;
        }

        public void setMarkType(String markType) {
            this.markType = markType;
        }

        public String getMarkContent() {
            return markContent;
        }

        public void setMarkContent(String markContent) {
            this.markContent = markContent;
        }

        public String getMarkDate() {
            return markDate;
        }

        public void setMarkDate(String markDate) {
            this.markDate = markDate;
        }

        public String getMarkRepeat() {
            return markRepeat;
        }

        public void setMarkRepeat(String markRepeat) {
            this.markRepeat = markRepeat;
        }

        public String getMarkNotify() {
            return markNotify;
        }

        public void setMarkNotify(String markNotify) {
            this.markNotify = markNotify;
        }

        public String getMarkColor() {
            return markColor;
        }

        public void setMarkColor(String markColor) {
            this.markColor = markColor;
        }

        public String getMarkPic() {
            return markPic;
        }

        /**
         * The value set here is what TimeMarksDetileAdapter parses into a Uri for the page image.
         */
        public void setMarkPic(String markPic) {
            this.markPic = markPic;
        }
    }
}
