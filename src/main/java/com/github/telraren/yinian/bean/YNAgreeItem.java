/*
 * Read-only pair of a title and its content text, getters only.
 */
package com.github.telraren.yinian.bean;

public class YNAgreeItem extends BaseBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
