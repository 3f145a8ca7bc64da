/*
 * Gives pages on activity.ElseActivity the same short-toast helper and image loader singleton as
 * the legacy BaseActivity.
 */
package com.github.telraren.yinian;

import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 较早版本页面的基类（继承Activity）：在activity.ElseActivity之上加showToast与imageLoader
 */
public abstract class ElseActivity extends com.github.telraren.yinian.activity.ElseActivity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
