/*
 * Read-only musicName and musicTempletID, both strings with getters only; the id stays text.
 */
package com.github.telraren.yinian.bean;

public class YNMusic extends BaseBean {
    private String musicName;
    private String musicTempletID;

    public String getMusicName() {
        return musicName;
    }

    public String getMusicTempletID() {
        return musicTempletID;
    }
}
