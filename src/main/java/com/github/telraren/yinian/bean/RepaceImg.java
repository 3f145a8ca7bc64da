/*
 * Holds a position and a scale flag; both have setters, but only position can be read back here.
 */
package com.github.telraren.yinian.bean;

public class RepaceImg extends BaseBean {
    private int position;
    private boolean scale;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScale(boolean scale) {
        this.scale = scale;
    }
}
