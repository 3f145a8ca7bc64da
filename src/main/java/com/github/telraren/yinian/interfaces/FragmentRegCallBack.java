package com.github.telraren.yinian.interfaces;

import android.os.Bundle;

/**
 * 注册/找回密码分步Fragment回调宿主Activity
 */
public interface FragmentRegCallBack {
    // 显示第arg步
    void callBackShowFragment(int arg);

    // 提交本步参数，Bundle中"step"为步骤号
    void callbackSetParam(Bundle arg);

    // 退出注册流程
    void callbackDestroy();
}
