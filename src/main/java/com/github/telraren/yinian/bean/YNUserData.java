/*
 * Read-only album, photo, event and uBalance values, all held as strings, so numeric use needs
 * parsing first.
 */
package com.github.telraren.yinian.bean;

public class YNUserData extends BaseBean {
    private String album;
    private String photo;
    private String event;
    private String uBalance;

    public String getAlbum() {
        return album;
    }

    public String getPhoto() {
        return photo;
    }

    public String getEvent() {
        return event;
    }

    public String getuBalance() {
        return uBalance;
    }
}
