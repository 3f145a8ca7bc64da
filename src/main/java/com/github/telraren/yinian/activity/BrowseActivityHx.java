/*
 * Shows the image at the "singleurl" extra through the image loader singleton; tapping the image
 * closes the page.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;

/**
 * 聊天记录中的图片大图：显示"singleurl"的图片，点击关闭。
 */
public class BrowseActivityHx extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_browse_hx);
        ImageView image = (ImageView) findViewById(R.id.iv_browse_hx);
        // Loads asynchronously, so the page opens before the image arrives.
        imageLoader.displayImage(getIntent().getStringExtra("singleurl"), image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
