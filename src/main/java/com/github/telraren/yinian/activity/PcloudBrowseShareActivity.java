/*
 * Shares one image, passed in the "pic" extra, to one of four social targets through the Umeng
 * share API, with one button per target. Each button builds a ShareAction with the same image and
 * the shared umShareListener, which reports the outcome by toast and closes the screen after a
 * successful share. Every activity result is forwarded to UMShareAPI.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PcloudBrowseShareActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.btn_share_wx_timeline)
    private ImageView btn_share_wx_timeline;
    @ViewInject(R.id.btn_share_wx_friend)
    private ImageView btn_share_wx_friend;
    @ViewInject(R.id.btn_share_qq_timeline)
    private ImageView btn_share_qq_timeline;
    @ViewInject(R.id.btn_share_qq)
    private ImageView btn_share_qq;

    /**
     * Obtained in onCreate and used only to receive forwarded activity results.
     */
    private UMShareAPI mShareAPI;

    private String shareStr;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_share);
        x.view().inject(this);

        mShareAPI = UMShareAPI.get(this);
        // The pic string is read once here and passed unchanged to each UMImage.
        shareStr = getIntent().getStringExtra("pic");
        findViewById(R.id.iv_back).setOnClickListener(this);

        btn_share_wx_timeline.setOnClickListener(this);
        btn_share_wx_friend.setOnClickListener(this);
        btn_share_qq_timeline.setOnClickListener(this);
        btn_share_qq.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The four share cases differ only in their SHARE_MEDIA target; adding a target needs a
        // layout id, a listener registration in onCreate and a case here.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //微信朋友圈
            case R.id.btn_share_wx_timeline:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, shareStr))
                        .share();
                break;
            //微信好友
            case R.id.btn_share_wx_friend:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, shareStr))
                        .share();
                break;

            //qq空间
            case R.id.btn_share_qq_timeline:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, shareStr))
                        .share();
                break;

            //qq好友
            case R.id.btn_share_qq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(new UMImage(this, shareStr))
                        .share();
                break;


        }

    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // This compares the enum name, so a WEIXIN_FAVORITE result shows a saved message and
            // keeps the screen open, while a success on any other platform closes it.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(PcloudBrowseShareActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PcloudBrowseShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors and cancellations only show a toast and leave the screen open for another
            // attempt.
            Toast.makeText(PcloudBrowseShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PcloudBrowseShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned by the target apps are passed to UMShareAPI after the activity's own
        // handling.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 友盟的统计
     */
    @Override
    public void onResume() {
        // Here the statistics calls run before super.onResume, whereas onPause calls super first.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());// 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
