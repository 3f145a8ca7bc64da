/*
 * Read-only tag with an int tagType and a tagContent string.
 */
package com.github.telraren.yinian.bean;

public class YNTag extends BaseBean {
    private int tagType;
    private String tagContent;

    public int getTagType() {
        return tagType;
    }

    public String getTagContent() {
        return tagContent;
    }
}
