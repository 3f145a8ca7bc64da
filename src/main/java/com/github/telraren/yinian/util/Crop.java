/*
 * Subclass of utils.Crop that adds nothing and passes the source Uri to the parent constructor.
 */
package com.github.telraren.yinian.util;

import android.net.Uri;

/**
 * 同utils.Crop，供util包的调用者使用
 */
public class Crop extends com.github.telraren.yinian.utils.Crop {
    public Crop(Uri source) {
        super(source);
    }
}
