/*
 * Pairs a picture string with an int ID behind plain accessors; both start unset, so the getters
 * return null and 0 until the setters run.
 */
package com.github.telraren.yinian.bean;

/**
 * 历史封面
 */

public class HistoryCoverTheme extends BaseBean{

    private String historyCoverPicture;
    private int historyCoverID;

    public String getHistoryCoverPicture() {
        return historyCoverPicture;
    }

    public void setHistoryCoverPicture(String historyCoverPicture) {
        this.historyCoverPicture = historyCoverPicture;
    }

    public int getHistoryCoverID() {
        return historyCoverID;
    }

    public void setHistoryCoverID(int historyCoverID) {
        this.historyCoverID = historyCoverID;
    }
}
