/*
 * Mutable contact with id, name, number and nameLetters, each with a getter and a setter.
 */
package com.github.telraren.yinian.bean;

public class YNContactUser extends BaseBean {
    private int id;
    private String name;
    private String number;
    /**
     * Stored apart from name; setName does not update it, so callers set both.
     */
    private String nameLetters;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNameLetters() {
        return nameLetters;
    }

    public void setNameLetters(String nameLetters) {
        this.nameLetters = nameLetters;
    }
}
