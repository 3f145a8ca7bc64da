/*
 * Text label with an id set at construction and editable text; tagContent has no setter or
 * constructor argument, so it stays null unless filled elsewhere.
 */
package com.github.telraren.yinian.bean;

public class Tag extends BaseBean {
    private int id;
    private String text;
    private String tagContent;

    public Tag(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTagContent() {
        return tagContent;
    }
}
