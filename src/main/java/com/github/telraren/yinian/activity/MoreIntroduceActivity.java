/*
 * Shows an introduction image from the assets in a large image view, with a back button that
 * closes the screen.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.largeImageView.InputStreamBitmapDecoderFactory;
import com.github.telraren.yinian.largeImageView.LargeImageView;

import java.io.IOException;

public class MoreIntroduceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_introduce);
        LargeImageView iv_introduce = (LargeImageView) findViewById(R.id.iv_introduce);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);

        try {
            // The image is decoded from the asset stream through the view's decoder factory. If
            // the asset cannot be opened, the error is printed and the view stays empty.
            iv_introduce.setImage(new InputStreamBitmapDecoderFactory(getAssets().open("more_introduce.jpg")));
        } catch (IOException e) {
            e.printStackTrace();
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreIntroduceActivity.this.finish();
            }
        });

    }
}
