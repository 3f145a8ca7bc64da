package com.github.telraren.yinian;

/**
 * 较早版本含多个Fragment页面的基类
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
