/*
 * Shows one local photo, chosen from YNSingleton's native photo list by the "datas" extra, and
 * closes on a tap.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.YNSingleton;

/**
 * 本地照片预览：显示YNSingleton中本地照片列表里第"datas"张，点击关闭。
 */
public class NativePreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_browse_hx);
        ImageView image = (ImageView) findViewById(R.id.iv_browse_hx);
        String path = YNSingleton.getInstance().getNativePhoto().get(getIntent().getIntExtra("datas", 0)).getPath();
        imageLoader.displayImage("file://" + path, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
