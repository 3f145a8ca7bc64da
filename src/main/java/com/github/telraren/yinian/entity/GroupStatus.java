/*
 * Read-only status record holding an author User, a creation time string, the text and a list of
 * PicUrls; the list is null unless it has been set.
 */
package com.github.telraren.yinian.entity;

import java.util.ArrayList;

public class GroupStatus extends BaseEntity {
    private User user;
    private String created_at;
    private String text;
    private ArrayList<PicUrls> pic_urls;

    public User getUser() {
        return user;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getText() {
        return text;
    }

    public ArrayList<PicUrls> getPic_urls() {
        return pic_urls;
    }
}
