/*
 * Immutable holder of an id, a tag and an array of names, all set once in the constructor.
 */
package com.github.telraren.yinian.bean;

public class CreateLabel extends BaseBean {
    private int id;
    private String tag;
    private String[] name;

    public CreateLabel(int id, String tag, String[] name) {
        this.id = id;
        this.tag = tag;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns the stored array itself, so edits to it change this label.
     */
    public String[] getName() {
        return name;
    }
}
