/*
 * Subclass of utils.Crop that only passes the source Uri to the parent constructor.
 */
package com.github.telraren.yinian.entity;

import android.net.Uri;

/**
 * 同utils.Crop，供entity包的调用者使用
 */
public class Crop extends com.github.telraren.yinian.utils.Crop {
    public Crop(Uri source) {
        super(source);
    }
}
