/*
 * Couples a SimpleDraweeView with a boolean scale flag so that the two can be passed around as one
 * value.
 */
package com.github.telraren.yinian.bean;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;

public class ScaleImg implements Serializable {

    private SimpleDraweeView simpleDraweeView;
    /**
     * Package-private and false on creation; isScale and setScale read and write it.
     */
    boolean IsScale = false;

    public SimpleDraweeView getSimpleDraweeView() {
        return simpleDraweeView;
    }

    public void setSimpleDraweeView(SimpleDraweeView simpleDraweeView) {
        this.simpleDraweeView = simpleDraweeView;
    }

    public boolean isScale() {
        return IsScale;
    }

    public void setScale(boolean scale) {
        IsScale = scale;
    }
}
