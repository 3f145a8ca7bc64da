/*
 * Shares a finished puzzle game as text, title and link, taken from the "desc", "title" and "url"
 * extras, with one button per platform. The share SDK callback reports the result in a toast and
 * closes the screen only on success.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享做好的拼图游戏：标题、描述、链接由PuzzleMakeActivity传入（title、desc、url），
 * 可分享到微信朋友圈、微信好友、QQ空间、QQ。
 */
public class PuzzleShareActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_today_share2);
        findViewById(R.id.btn_share_wx_timeline).setOnClickListener(this);
        findViewById(R.id.btn_share_wx_friend).setOnClickListener(this);
        findViewById(R.id.btn_share_qq_timeline).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform;
        switch (v.getId()) {
            case R.id.btn_share_wx_timeline:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.btn_share_wx_friend:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.btn_share_qq_timeline:
                platform = SHARE_MEDIA.QZONE;
                break;
            // btn_share_qq, and any other view wired to this listener, falls through to QQ.
            default:
                platform = SHARE_MEDIA.QQ;
                break;
        }
        // The extras are read again on every click, so each share uses the intent that started
        // this screen.
        new ShareAction(this).setPlatform(platform).setCallback(umShareListener)
                .withText(getIntent().getStringExtra("desc"))
                .withTitle(getIntent().getStringExtra("title"))
                .withTargetUrl(getIntent().getStringExtra("url"))
                .share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PuzzleShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Error and cancel leave the screen open for another try.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PuzzleShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PuzzleShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
