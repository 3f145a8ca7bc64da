/*
 * Adds each chat activity to BaseApplication's mActivitys on create and removes it on destroy.
 */
package com.github.telraren.yinian.huanxin.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.github.telraren.yinian.BaseApplication;

/**
 * 聊天界面的基类：加入应用的页面列表，退出登录时统一关闭
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().mActivitys.add(this);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed before super.onDestroy runs, so the list lets go of it as it is
        // being destroyed.
        BaseApplication.getInstance().mActivitys.remove(this);
        super.onDestroy();
    }
}
