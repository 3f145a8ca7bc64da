/*
 * Takes an encoded image passed as bytes in the launching intent and decodes it into a Bitmap
 * once, in onCreate. It then lets the user send that same bitmap to one of four share targets
 * through Umeng's ShareAction. Every share button builds a fresh ShareAction that reports back to
 * the single umShareListener. That listener shows a toast and closes the screen after a successful
 * share. onResume and onPause bracket Umeng page tracking for this screen.
 */
package com.github.telraren.yinian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InviteErWeimaShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by x.view().inject in onCreate, so these views are null until that call has run.
     */
    @ViewInject(R.id.btn_share_wx_timeline)
    private ImageView btn_share_wx_timeline;
    @ViewInject(R.id.btn_share_wx_friend)
    private ImageView btn_share_wx_friend;
    @ViewInject(R.id.btn_share_qq_timeline)
    private ImageView btn_share_qq_timeline;
    @ViewInject(R.id.btn_share_qq)
    private ImageView btn_share_qq;
    /**
     * Decoded once in onCreate and reused by every share action, so repeated shares do not decode
     * again.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_picwall_share);
        // Injection must come after setContentView, because it looks up views in the layout just
        // set; initView then depends on the injected fields.
        x.view().inject(this);
        // The "bitmapUrl" extra is read as a raw byte array and fed to BitmapFactory, so the
        // sender must put encoded image bytes under this key.
        byte[] byteArrayExtra = getIntent().getByteArrayExtra("bitmapUrl");
        bitmap = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
        initView();
    }

    private void initView() {
        btn_share_wx_timeline.setOnClickListener(this);
        btn_share_wx_friend.setOnClickListener(this);
        btn_share_qq_timeline.setOnClickListener(this);
        btn_share_qq.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four share cases differ only in their SHARE_MEDIA constant; the back button closes
        // the screen without sharing.
        switch (v.getId()) {
            case R.id.btn_share_wx_timeline:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, bitmap))
                        .share();
                break;
            case R.id.btn_share_wx_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, bitmap))
                        .share();
                break;
            case R.id.btn_share_qq_timeline:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, bitmap))
                        .share();
                break;
            case R.id.btn_share_qq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, bitmap))
                        .share();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * One listener serves all four share actions; its callbacks arrive after share() has returned.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // Compares the enum constant's name. A WEIXIN_FAVORITE result keeps the screen open,
            // while any other successful platform also finishes the activity.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(InviteErWeimaShareActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(InviteErWeimaShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Error and cancel only show a toast and leave the activity open, so the user can try
            // another target.
            Toast.makeText(InviteErWeimaShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteErWeimaShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        // Nothing is done when a share starts; only the outcome is reported.
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public void onResume() {
        // onPageStart here pairs with onPageEnd in onPause, both keyed by the class's simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
