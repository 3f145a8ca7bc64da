/*
 * Publish menu with four choices. Taking a photo or video is broadcast as "takephoto" or
 * "takevideo" for a receiver elsewhere to act on, while picking local photos or videos opens a
 * selection screen with mainImage set to true. Each choice, like the toolbar tap, closes the menu
 * through the overridden finish, which adds a slide-out animation.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.github.telraren.yinian.R;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * 发布页面
 */
public class PopUpLoadEventActivity extends ElseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploadevent);
        x.view().inject(this);
    }

    @Event({R.id.uploadevent_toolbar, R.id.takephoto, R.id.localphoto, R.id.takevideo, R.id.localvideo})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.uploadevent_toolbar:
                finish();
                break;
            case R.id.takephoto:
                // A broadcast rather than a started activity, so capture is handled by whichever
                // component listens for this action.
                sendBroadcast(new Intent("takephoto"));
                finish();
                break;
            case R.id.localphoto:
                // Both local pickers get the same mainImage flag, so they are opened the same way
                // from this menu.
                Intent intent2 = new Intent(PopUpLoadEventActivity.this, ImageLocalSelectActivity.class);
                startActivity(intent2.putExtra("mainImage", true));
                finish();
                break;
            case R.id.takevideo:
                sendBroadcast(new Intent("takevideo"));
                finish();
                break;
            case R.id.localvideo:
                Intent intent4 = new Intent(PopUpLoadEventActivity.this, VideoLocalSelectActivity.class);
                startActivity(intent4.putExtra("mainImage", true));
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }
}
