package com.github.telraren.yinian.activity;

import android.content.Context;
import android.os.Bundle;

import com.github.telraren.yinian.R;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /** 当前主界面，重新登录时关闭 */
    public static MainActivity myMainActivity;
    /** 商城中选择的商品类型 */
    public static int goodsid;
    /** 上传时选择的地点 */
    public static String locationTx = "";
    /** 录音文件路径 */
    public static String micpath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_main);
        myMainActivity = this;
        getSharedPreferences("OURINFO", Context.MODE_PRIVATE).edit().putBoolean("active", true).commit();
    }

    @Override
    protected void onDestroy() {
        getSharedPreferences("OURINFO", Context.MODE_PRIVATE).edit().putBoolean("active", false).commit();
        if (myMainActivity == this) {
            myMainActivity = null;
        }
        super.onDestroy();
    }
}
