/*
 * Lets the user share a print-coupon link to four social targets through the share SDK's
 * ShareAction, each button calling the same onClick. The link comes from the "url" extra of the
 * launching intent and is read again on each click. Every share also sends a "record" broadcast
 * whose key names the platform, with a count of 1, for some other part of the app to tally. Share
 * results come back through umShareListener, which toasts the outcome and closes the screen after
 * a successful share. onActivityResult forwards results to the share API so that this listener can
 * be called.
 */
package com.github.telraren.yinian.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

/**
 * 今日分享
 */
public class TodayShareActivityRedpacket extends BaseActivity implements View.OnClickListener{

    private String shareStr;
    private Toolbar mToolbar;
    /**
     * The same title and description are used for all four platforms; only the target platform and
     * the statistics key differ between buttons.
     */
    private final String title = "亲爱的，分享一张打印优惠码给你~";
    private final String desc = "进入忆年【印品商城】就可以使用优惠码，打印照片和其他订制化小礼物喔~";
    private ImageView btn_share_wx_timeline,btn_share_wx_friend, btn_share_qq_timeline,btn_share_qq;

    private UMShareAPI mShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_today_share2);

        shareStr = getIntent().getExtras().getString("AddData", "");

        // This instance is kept so that onActivityResult can pass the results of the third-party
        // app back to the share SDK.
        mShareAPI = UMShareAPI.get(this);

        initView();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.today_share_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        // These permissions are requested each time the screen is created, with request code 100,
        // before the share buttons are wired up.
        String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS};
        ActivityCompat.requestPermissions( this, mPermissionList, 100);

        btn_share_wx_timeline = (ImageView) findViewById(R.id.btn_share_wx_timeline);
        btn_share_wx_friend = (ImageView) findViewById(R.id.btn_share_wx_friend);
        btn_share_qq_timeline = (ImageView) findViewById(R.id.btn_share_qq_timeline);
        btn_share_qq = (ImageView) findViewById(R.id.btn_share_qq);
        btn_share_wx_timeline.setOnClickListener(this);
        btn_share_wx_friend.setOnClickListener(this);
        btn_share_qq_timeline.setOnClickListener(this);
        btn_share_qq.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled here; it closes the screen, and every other
        // item goes to the superclass, whose answer is returned.
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        // Read from the launching intent's extras on every click, so each share uses the URL given
        // at launch. If the key is absent, the value is null.
        String url = getIntent().getExtras().getString("url");
        switch (v.getId()) {
            case R.id.btn_share_wx_timeline:
                // WEIXIN_CIRCLE posts to the WeChat timeline, and WEIXIN, used below, sends to a
                // single chat. QZONE and QQ follow the same pattern for the QQ targets.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withText(desc)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .share();

                // The statistics broadcast is sent right after share() is called, so it counts
                // attempts and not completed shares. The result has not arrived yet at this point.
                Intent statintentfriend = new Intent("record");
                statintentfriend.putExtra("key","redpacketFriendCircle_6");
                statintentfriend.putExtra("value",1);
                sendBroadcast(statintentfriend);

                break;
            case R.id.btn_share_wx_friend:

                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withText(desc)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .share();

                Intent statintentwx = new Intent("record");
                statintentwx.putExtra("key","redpacketWechat_6");
                statintentwx.putExtra("value",1);
                sendBroadcast(statintentwx);

                break;
            case R.id.btn_share_qq_timeline:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withText(desc)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .share();
                Intent statintentzone = new Intent("record");
                statintentzone.putExtra("key","redpacketQZone_6");
                statintentzone.putExtra("value",1);
                sendBroadcast(statintentzone);

                break;
            case R.id.btn_share_qq:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withText(desc)
                        .withTitle(title)
                        .withTargetUrl(url)
                        .share();
                Intent statintentqq = new Intent("record");
                statintentqq.putExtra("key","redpacketQQ_6");
                statintentqq.putExtra("value",1);
                sendBroadcast(statintentqq);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the share SDK could not report the outcome of a share done in
        // another app, and umShareListener would not be called.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A WeChat favourite only shows a toast and leaves the screen open. Any other success
            // also closes the screen.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(TodayShareActivityRedpacket.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TodayShareActivityRedpacket.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failed share keeps the screen open so the user can try again. The throwable is
            // logged only when one is given.
            Toast.makeText(TodayShareActivityRedpacket.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling also leaves the screen open.
            Toast.makeText(TodayShareActivityRedpacket.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Here the analytics calls run before super.onResume, while onPause calls super first. Each
     * onPageStart still has its matching onPageEnd.
     */
    public void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        super.onResume();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
