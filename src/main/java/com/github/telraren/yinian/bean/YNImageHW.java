/*
 * Immutable height and width pair; the constructor takes height first, then width, so swapped
 * arguments silently swap the sides.
 */
package com.github.telraren.yinian.bean;

public class YNImageHW extends BaseBean {
    private int imgHeight;
    private int imgWidth;

    public YNImageHW(int imgHeight, int imgWidth) {
        this.imgHeight = imgHeight;
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }
}
