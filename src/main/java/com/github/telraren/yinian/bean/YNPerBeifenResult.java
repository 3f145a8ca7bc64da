/*
 * Read-only result of an int aid and a thumbnail string, getters only.
 */
package com.github.telraren.yinian.bean;

public class YNPerBeifenResult extends BaseBean {
    private int aid;
    private String thumbnail;

    public int getAid() {
        return aid;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
