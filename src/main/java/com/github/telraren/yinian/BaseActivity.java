/*
 * Gives legacy pages a short-toast helper and the image loader singleton, which
 * BaseApplication.onCreate initializes before any page displays images.
 */
package com.github.telraren.yinian;

import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 较早版本页面的基类：在activity.BaseActivity之上加showToast与imageLoader
 */
public abstract class BaseActivity extends com.github.telraren.yinian.activity.BaseActivity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
