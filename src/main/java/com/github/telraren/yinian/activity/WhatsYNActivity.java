package com.github.telraren.yinian.activity;

/**
 * “忆年是什么”：发现页的这一项打开应用自己的介绍页（与YNWebActivity同一页）。
 */
public class WhatsYNActivity extends YNWebActivity {
}
