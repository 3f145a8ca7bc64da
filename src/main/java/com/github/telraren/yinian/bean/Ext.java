/*
 * Read-only group of six string fields with getters only and no setters or value-taking
 * constructor; eventId and type stay text and are not parsed here.
 */
package com.github.telraren.yinian.bean;

public class Ext extends BaseBean {
    private String img;
    private String accountName;
    private String fristpic;
    private String eventId;
    private String type;
    private String intoQuitMessage;

    public String getImg() {
        return img;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getFristpic() {
        return fristpic;
    }

    public String getEventId() {
        return eventId;
    }

    public String getType() {
        return type;
    }

    public String getIntoQuitMessage() {
        return intoQuitMessage;
    }
}
