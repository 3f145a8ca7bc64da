/*
 * Shows a help screen with a looping banner pager at the top, a badge image and nine tappable help
 * rows. onCreate registers a broadcast receiver first, then sizes the pager and wires the rows.
 * Banner data arrives only through broadcasts: a connectivity change starts AlbumService with the
 * "activityBinner" action, and an "actitityBannerUpdate" broadcast carrying a list under "AddData"
 * refills adList and installs a fresh BannerAdapter. A "new" preference flag decides whether the
 * badge is shown, and tapping a banner sets that flag and hides the badge. Each row opens
 * CourseActivity with a section title, question and answer as extras, and the receiver stays
 * registered until onDestroy.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.BannerAdapter;
import com.github.telraren.yinian.bean.YNBanner;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.service.AlbumService;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.view.CirclePageIndicator;
import com.github.telraren.yinian.view.LoopViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back, iv_activity_new;
    private RelativeLayout rl_space, rl_join, rl_link, rl_memory, rl_save, rl_share, rl_lock, rl_lose, rl_change;

    /**
     * The pager and indicator are looked up in initAdData but only get an adapter once a banner
     * list broadcast arrives, so until then the pager has no pages.
     */
    private LoopViewPager adViewPager;
    private CirclePageIndicator mPagerIndicator;
    private BannerAdapter mBannerAdapter;
    /**
     * This list is handed to every BannerAdapter; each update clears and refills it in place
     * instead of replacing it.
     */
    private List<YNBanner> adList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity);
        // Registering before the views are found works because onReceive runs on the main thread,
        // which cannot deliver a broadcast until onCreate returns and the fields it touches are
        // set.
        registerBroadcastReceiver();

        initAdData();
        initView();
    }

    private void initAdData() {
        adViewPager = (LoopViewPager) findViewById(R.id.vp_home_banner);
        mPagerIndicator = (CirclePageIndicator) findViewById(R.id.banner_indicator);

        // The pager width is the screen width less a 20dp margin, and its height is 80% of that
        // with integer division: a 1080px screen at density 3 gives 1080 - 60 = 1020, so the
        // height is 1020 * 8 / 10 = 816.
        int width = DisplayUtils.getScreenWidthPixels(this) - UIHelper.dip2px(this, 20.0F);
        adViewPager.getLayoutParams().height = width * 8 / 10;
        // The layout params were changed after the view was inflated, so a new layout pass is
        // requested to make the new height take effect.
        adViewPager.requestLayout();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_space = (RelativeLayout) findViewById(R.id.rl_space);
        rl_join = (RelativeLayout) findViewById(R.id.rl_join);
        rl_link = (RelativeLayout) findViewById(R.id.rl_link);
        rl_memory = (RelativeLayout) findViewById(R.id.rl_memory);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_lock = (RelativeLayout) findViewById(R.id.rl_lock);
        rl_lose = (RelativeLayout) findViewById(R.id.rl_lose);
        rl_change = (RelativeLayout) findViewById(R.id.rl_change);

        iv_activity_new = (ImageView) findViewById(R.id.iv_activity_new);
        // Within this class the flag is only set to true by a banner click, so the badge stays
        // visible until the user taps a banner once.
        boolean aNew = SpUtils.getBoolean(ActivityActivity.this, "new");
        if (!aNew) { //不是new
            iv_activity_new.setVisibility(View.VISIBLE);
        } else { //是new
            iv_activity_new.setVisibility(View.GONE);
        }

        iv_back.setOnClickListener(this);
        rl_space.setOnClickListener(this);
        rl_join.setOnClickListener(this);
        rl_link.setOnClickListener(this);
        rl_memory.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_lock.setOnClickListener(this);
        rl_lose.setOnClickListener(this);
        rl_change.setOnClickListener(this);
    }

    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("actitityBannerUpdate");
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From Android 13 a dynamically registered receiver must declare whether it is exported;
        // not exporting it keeps other apps from sending the custom update action, while system
        // connectivity broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBannerBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBannerBroadcastReceiver, myIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; leaving it out would leak the receiver
        // along with this activity.
        unregisterReceiver(mBannerBroadcastReceiver);
    }

    BroadcastReceiver mBannerBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action){
                // A connectivity change reads no data here; it only starts AlbumService with the
                // banner action.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    noticeBannerInit();
                    break;
                case "actitityBannerUpdate":
                    Serializable data = readSerializableExtra(intent, "AddData");
                    // A missing or non-list extra leaves the current banners untouched.
                    if (!(data instanceof List)) {
                        break;
                    }
                    adList.clear();
                    // Elements are copied one by one and anything that is not a YNBanner is
                    // dropped, so a mixed list still yields the banners it contains.
                    for (Object item : (List<?>) data) {
                        if (item instanceof YNBanner) {
                            adList.add((YNBanner) item);
                        }
                    }
                    // If no banner survives the filter, adList has already been cleared, and the
                    // existing adapter and indicator are left as they are.
                    if (adList.size() > 0) {
                        // A new adapter is built for every update rather than notifying the old
                        // one, and the indicator is re-bound after it so it counts the new pages.
                        mBannerAdapter = new BannerAdapter(ActivityActivity.this, adList);
                        mBannerAdapter.setActivity(true);
                        adViewPager.setAdapter(mBannerAdapter);

                        mPagerIndicator.setViewPager(adViewPager);

                        // Tapping any banner hides the badge and stores the "new" flag as true,
                        // which keeps the badge hidden the next time the screen is created.
                        mBannerAdapter.setOnBinnerClickListener(new BannerAdapter.OnBinnerClickListener() {
                            @Override
                            public void onBinnerClickListener() {
                                iv_activity_new.setVisibility(View.GONE);
                                SpUtils.put(ActivityActivity.this, "new", true);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Returns null when there are no extras, when the key has no entry, or when reading the bundle
     * throws a RuntimeException, such as a value that cannot be unparcelled; the receiver treats
     * all of these the same way.
     */
    private static Serializable readSerializableExtra(Intent intent, String key) {
        try {
            Bundle extras = intent.getExtras();
            return extras == null ? null : extras.getSerializable(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * This is an explicit intent to AlbumService, and the action string tells the service which
     * task to run.
     */
    private void noticeBannerInit() {
        Intent bIntent = new Intent(this, AlbumService.class);
        bIntent.setAction("activityBinner");
        startService(bIntent);
    }

    @Override
    public void onClick(View v) {
        // Ids that match no case are ignored, and iv_back simply closes the screen.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Every help row opens CourseActivity with three string extras: title is the section
            // heading shared by a group of rows, question is the row's question, and answer is the
            // text to display.
            case R.id.rl_space:
                Intent intent = new Intent(ActivityActivity.this, CourseActivity.class);
                intent.putExtra("title","基本功能");
                intent.putExtra("question","空间可以用来做什么？");
                intent.putExtra("answer","空间是你和你的好友家人共同记录分享的空间，内容仅对当前空间内的成员可见。");
                startActivity(intent);
                break;
            case R.id.rl_join:
                Intent intent1 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent1.putExtra("title","基本功能");
                intent1.putExtra("question","怎么邀请好友加入空间？");
                intent1.putExtra("answer","链“查看教程”。");
                startActivity(intent1);
                break;
            case R.id.rl_link:
                Intent intent2 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent2.putExtra("title","基本功能");
                intent2.putExtra("question","忆年还能通过微信端和PC端使用？");
                // The answer keeps its embedded line breaks and leading spaces, so any indentation
                // shown in CourseActivity comes from these literals.
                intent2.putExtra("answer","微信端：1.关注微信公众号（photoapp0101），点击“忆年空间”，可以创建空间或查看空间，在空间内能查看照片墙，还能一键导入手机照片！点击“开始制作”还能制作记录卡片和语音图集！\n" +
                        "              2.打开照片墙的分享链接（可以是你分享给别人的，也可以是别人分享给你的），可以查看空间内的所有照片，还能快捷导入手机照片！\n" +
                        "      PC端：在PC端网页输入官网网址（www.photo-space.example），登录后就可以查看不同空间内的照片墙，还能快捷上传电脑照片！\n");
                startActivity(intent2);
                break;
            // The rows from here through rl_share use a second section title, and the rows from
            // rl_lock on use a third.
            case R.id.rl_memory:
                Intent intent3 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent3.putExtra("title","更多");
                intent3.putExtra("question","记录共享的内容会存在哪里？");
                intent3.putExtra("answer","在空间内通过一键上传，语音图集和记录卡和一日一记共享的内容，都可以在时光轴上看到哦，同时所上传的图片还会在照片墙中显示！");
                startActivity(intent3);
                break;
            case R.id.rl_save:
                Intent intent4 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent4.putExtra("title","更多");
                intent4.putExtra("question","如果想自己存一些照片可以吗？");
                intent4.putExtra("answer","打开“我的”，点击“私人相册”，就可以快捷导入自己想要保存的照片，永不丢失，还能节省手机内存哦！");
                startActivity(intent4);
                break;
            case R.id.rl_share:
                Intent intent5 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent5.putExtra("title","更多");
                intent5.putExtra("question","分享的时候选不同的方式有什么区别？");
                intent5.putExtra("answer","我们共有三种不同的分享方式。\n" +
                        "      方式一：图片分享。选择您想要分享的图片，我们将以拼图的方式发送给您分享的用户。\n" +
                        "      方式二：链接分享。选择您想要分享的内容（记录卡片、语音图集或一日一记），我们将以网页链接的方式发送给你分享的用户。\n" +
                        "      方式三：二维码分享。选择您要分享的内容（记录卡片、语音图集或一日一记），我们将会为您分享的内容生成独立的二维码，发送给您分享的用户。只要在手机上识别二维码，就能查看到您分享的内容了。\n");
                startActivity(intent5);
                break;
            case R.id.rl_lock:
                Intent intent6 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent6.putExtra("title","隐私与安全");
                intent6.putExtra("question","如何设置屏幕密码锁？");
                intent6.putExtra("answer","在“我的”中，点击屏幕右上角的设置按钮，打开密码锁，即可社会屏幕密码锁。");
                startActivity(intent6);
                break;
            case R.id.rl_lose:
                Intent intent7 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent7.putExtra("title","隐私与安全");
                intent7.putExtra("question","如果把照片放这里会不会丢失？");
                intent7.putExtra("answer","所有上传的照片都存储在七牛云加密服务器中，并对数据做了加密处理，同时会定期将新增的照片进行备份，避免丢失。（七牛云是国内顶级的企业级云服务商，提供专业、优质的图片存储服务）");
                startActivity(intent7);
                break;
            case R.id.rl_change:
                Intent intent8 = new Intent(ActivityActivity.this, CourseActivity.class);
                intent8.putExtra("title","隐私与安全");
                intent8.putExtra("question","如果更换设备，共享的内容会不会丢失？");
                intent8.putExtra("answer","忆年支持云端自动备份，只要使用相同的账号登录，共享过的内容都可以找到！");
                startActivity(intent8);
                break;
        }
    }
}
