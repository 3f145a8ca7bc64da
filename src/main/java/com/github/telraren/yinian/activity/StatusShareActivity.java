/*
 * Offers four share targets for a status: QQ and QQ Zone get the local image named by the photoUri
 * extra, WeChat chat gets a mini program card that opens the event given by eid, and WeChat
 * Moments gets the image at the smallappUrl string. onCreate reads the intent extras, and onClick
 * builds a UMeng ShareAction for the tapped button. umShareListener reports each outcome with a
 * toast and closes the screen after a successful share to any platform other than WEIXIN_FAVORITE.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.utils.Log;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StatusShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when the photoUri extra is non-empty; otherwise it stays null.
     */
    private File file;
    private UMShareAPI mShareAPI;
    /**
     * Event id put into the mini program path; 0 when the extra is absent.
     */
    private int eid;
    private String UrlShare;
    private String shareStr;
    private String smallappUrl;
    @ViewInject(R.id.btn_share_wx_timeline)
    private ImageView btn_share_wx_timeline;
    @ViewInject(R.id.btn_share_wx_friend)
    private ImageView btn_share_wx_friend;
    @ViewInject(R.id.btn_share_qq_timeline)
    private ImageView btn_share_qq_timeline;
    @ViewInject(R.id.btn_share_qq)
    private ImageView btn_share_qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_share);
        x.view().inject(this);
        eid = getIntent().getIntExtra("eid", 0);
        UrlShare = getIntent().getStringExtra("UrlShare");
        // The default empty string lets the isEmpty check below treat a missing extra like an
        // empty path.
        shareStr = getIntent().getExtras().getString("photoUri", "");
        smallappUrl = getIntent().getStringExtra("smallappUrl");
        Log.i("xjs", "onCreate+++++smallappUrl===>" + smallappUrl);
        if (!StringUtils.isEmpty(shareStr)) {
            file = new File(shareStr);
        }
        // The same UMShareAPI instance receives activity results in onActivityResult.
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_share_wx_timeline.setOnClickListener(this);
        btn_share_wx_friend.setOnClickListener(this);
        btn_share_qq_timeline.setOnClickListener(this);
        btn_share_qq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Title and description are read again on each tap and only the WeChat chat card uses
        // them.
        String title = getIntent().getExtras().getString("title");
        String desc = getIntent().getExtras().getString("desc");
        getIntent().getExtras().getString("url");
        getIntent().getExtras().getString("share");

        switch (v.getId()) {
            //qq分享和小程序分享
            case R.id.btn_share_qq:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(StatusShareActivity.this, file))
                        .share();
                break;
            case R.id.btn_share_qq_timeline:
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withText("忆年")
                        .withMedia(new UMImage(StatusShareActivity.this, file))
                        .share();
                break;
            case R.id.btn_share_wx_friend:
                UMMin uMminImage = new UMMin(UrlShare);
                // The card thumbnail is always the bundled invite_wxminshare drawable, whatever
                // image was passed in.
                uMminImage.setThumb(new UMImage(StatusShareActivity.this, R.drawable.invite_wxminshare));
                uMminImage.setTitle(title);
                uMminImage.setDescription(desc);
                // With eid 42 the path is
                // "pages/eventdetail/eventdetail?eid=42&efrom=share&port=App动态分享".
                String filePath = "pages/eventdetail/eventdetail?eid=" + eid + "&efrom=share&port=App动态分享";
                uMminImage.setPath(filePath);
                uMminImage.setUserName("YOUR_MINI_PROGRAM_ID");

                new ShareAction(this)
                        .withMedia(uMminImage)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.btn_share_wx_timeline:
                Log.i("xjs", "smallappUrl===>" + smallappUrl);
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, smallappUrl))
                        .share();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK finish a share that went through the platform's
        // own screen and then call umShareListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Saving to WeChat favourites only shows a toast and keeps this screen open; success
            // on any other platform closes it.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(StatusShareActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(StatusShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(StatusShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // Only the message is logged, and only when the SDK passed a throwable.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share keeps the screen open so the user can pick another target.
            Toast.makeText(StatusShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
