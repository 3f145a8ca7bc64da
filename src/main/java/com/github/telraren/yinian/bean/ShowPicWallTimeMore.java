/*
 * Flat list response: each data item is itself a WallPicBean with an int pid and an int pMain,
 * with no grouping.
 */
package com.github.telraren.yinian.bean;

public class ShowPicWallTimeMore extends MsgListBean<ShowPicWallTimeMore.DataBean> {

    public static class DataBean extends WallPicBean {
        private int pid;
        private int pMain;

        public int getPid() {
            return pid;
        }

        public int getPMain() {
            return pMain;
        }
    }
}
