/*
 * Read-only photo with an int pid, a thumbnail string and a url string.
 */
package com.github.telraren.yinian.bean;

public class YNPhoto extends BaseBean {
    private int pid;
    private String thumbnail;
    private String url;

    public int getPid() {
        return pid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
