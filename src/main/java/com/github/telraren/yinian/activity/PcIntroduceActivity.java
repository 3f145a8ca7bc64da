/*
 * Shows one full-size image from the app assets in a LargeImageView, choosing the asset and the
 * title from string extras.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.largeImageView.InputStreamBitmapDecoderFactory;
import com.github.telraren.yinian.largeImageView.LargeImageView;

import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pc_introduce)
public class PcIntroduceActivity extends BaseActivity {

    @ViewInject(R.id.iv_pc)
    private LargeImageView iv_pc;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The "safe" page is chosen only when the "safe" extra equals "safe", and the "about" page
        // only when the "about" extra equals "about"; the safe check runs first, so it wins when
        // both are present.
        String safeExtra = getIntent().getStringExtra("safe");//安全保障
        String aboutExtra = getIntent().getStringExtra("about");//关于

        try {
            if (safeExtra != null && safeExtra.equals("safe")) {
                tv_title.setText("安全保障");
                iv_pc.setImage(new InputStreamBitmapDecoderFactory(getAssets().open("safe.png")));
            }
            else if (aboutExtra != null && aboutExtra.equals("about")) {
                tv_title.setText("关于忆年");
                iv_pc.setImage(new InputStreamBitmapDecoderFactory(getAssets().open("aboutyinian.png")));
            }

            else {
                // With neither extra matching, the default image is shown and the title keeps
                // whatever the layout sets.
                iv_pc.setImage(new InputStreamBitmapDecoderFactory(getAssets().open("pc_introduce.webp")));
            }
        } catch (IOException e) {
            // If an asset cannot be opened, the error is only printed and no image is set,
            // although the title may already have been changed.
            e.printStackTrace();
        }
    }
}
