/*
 * Discovery screen with a looping banner carousel at the top and a set of tiles that open other
 * screens. The banner data does not come from a direct request here. onCreate registers a receiver
 * for the BANNERUPDATE action and then starts AlbumService with the BANNER action. The receiver
 * copies the serializable "AddData" list from a matching broadcast into adList and installs a new
 * adapter and indicator. The activity stays in the application's mActivitys collection from
 * onCreate to onDestroy. It reapplies skin resources on each resume when a skin is loaded, and
 * uses SharedPreferences flags for first-visit markers and guides.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.BannerAdapter;
import com.github.telraren.yinian.bean.YNBanner;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.service.AlbumService;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.github.telraren.yinian.view.CirclePageIndicator;
import com.github.telraren.yinian.view.LoopViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindActivity extends BaseActivity implements View.OnClickListener, ISkinUpdate {

    private Toolbar mToolbar;
    private LoopViewPager adViewPager;  //广告图
    private CirclePageIndicator mPagerIndicator;
    private BannerAdapter mBannerAdapter;
    private Intent bIntent;
    /**
     * Filled only by the banner receiver; it starts empty, so the carousel has no adapter until
     * the first non-empty broadcast arrives.
     */
    private List<YNBanner> adList = new ArrayList<>();  //广告列表

    private LinearLayout find_memory_card; //忆年卡
    private LinearLayout find_time_card;   //时空卡
    private LinearLayout find_public_album; //公共相册
    private LinearLayout find_today_memory;  //今日忆年
    private LinearLayout find_whats_yn;      //什么是忆年
    /**
     * Visible only the first time initView runs on this install, as decided by the "TimeGoodsNew"
     * flag.
     */
    private ImageView iv_time_goods_new; //时光商品new标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_find);
        //将当前activity加入到集合中
        BaseApplication.getInstance().mActivitys.add(this);
        // The receiver is registered before noticeBannerInit starts the service, so it is already
        // listening when banner work begins.
        registerBroadcastReceiver();
        initAdData();
        initView();
        noticeBannerInit();
    }

    /**
     * 初始化广告控件
     */
    private void initAdData() {
        adViewPager = (LoopViewPager) findViewById(R.id.vp_home_banner);
        mPagerIndicator = (CirclePageIndicator) findViewById(R.id.banner_indicator);

        // The banner height is fixed to 4/9 of the screen width with integer arithmetic; for
        // example, a 1080 px wide screen gives a 480 px tall banner.
        int width = DisplayUtils.getScreenWidthPixels(this);
        ViewGroup.LayoutParams layoutParams = adViewPager.getLayoutParams();
        layoutParams.height = width * 4 / 9;
        adViewPager.requestLayout();
    }

    /**
     * 广播注册
     */
    private void registerBroadcastReceiver() {
        //设置广播监听
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.BANNERUPDATE");
        // From API 33 (TIRAMISU) on, the receiver is registered as not exported, so only
        // broadcasts from this app reach it. Older versions use the two-argument overload, which
        // has no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBannerBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBannerBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * 广播监听
     */
    BroadcastReceiver mBannerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // This is the only action handled; any other action registered later would fall
                // through the switch and be ignored.
                case "com.github.telraren.BANNERUPDATE":
                    // The unchecked cast relies on the sender putting a serializable List of
                    // YNBanner under "AddData".
                    List<YNBanner> list = (List<YNBanner>) intent.getExtras().getSerializable("AddData");
                    // Clear plus addAll replaces the contents; for example, a broadcast carrying 3
                    // banners leaves adList with exactly those 3.
                    adList.clear();
                    adList.addAll(list);
                    // An empty update sets no adapter. Each non-empty update builds a fresh
                    // BannerAdapter and rebinds the indicator to the pager, so repeated broadcasts
                    // rebuild the carousel rather than appending to it.
                    if (adList.size() > 0) {
                        mBannerAdapter = new BannerAdapter(FindActivity.this, adList);
                        adViewPager.setAdapter(mBannerAdapter);
                        mPagerIndicator.setViewPager(adViewPager);
                    }
                    break;
            }
        }
    };

    /**
     * 启动广告控件
     */
    private void noticeBannerInit() {
        // 启动服务获取广告数据
        bIntent = new Intent(this, AlbumService.class);
        bIntent.setAction("com.github.telraren.BANNER");
        startService(bIntent);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.find_toolbar);
        // The toolbar becomes the action bar, so tapping its navigation icon arrives in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);

        find_memory_card = (LinearLayout) findViewById(R.id.find_memory_card);
        find_time_card = (LinearLayout) findViewById(R.id.find_time_card);
        find_public_album = (LinearLayout) findViewById(R.id.find_public_album);
        find_today_memory = (LinearLayout) findViewById(R.id.find_today_memory);
        find_whats_yn = (LinearLayout) findViewById(R.id.find_whats_yn);
        iv_time_goods_new = (ImageView) findViewById(R.id.iv_time_goods_new);
        findViewById(R.id.find_time_goods).setOnClickListener(this);

        find_memory_card.setOnClickListener(this);
        find_time_card.setOnClickListener(this);
        find_public_album.setOnClickListener(this);
        find_today_memory.setOnClickListener(this);
        find_whats_yn.setOnClickListener(this);

        //首次启动，显示new标记
        SharedPreferences tgFrist = getSharedPreferences("TimeGoodsNew", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = tgFrist.edit();
        // The flag defaults to false, so the first creation shows the "new" marker and stores
        // true; every later creation hides it. commit writes synchronously.
        if (!tgFrist.getBoolean("IsStart", false)) {
            iv_time_goods_new.setVisibility(View.VISIBLE);
            editor.putBoolean("IsStart", true);
            editor.commit();
        } else {
            iv_time_goods_new.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // This is the same slide pair as the toolbar back arrow, so both ways of leaving animate
        // alike.
        overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left2, R.anim.slide_out_right2);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击监听
     * 忆年卡--引导页或者直接跳转
     * 时空卡
     * 时光商品
     * 今日忆年
     * 公共相册
     * 什么是忆年
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.find_memory_card:
                // The first tap on this tile opens the guide and sets "IsStart" in
                // "MemoryCardFrist". Later taps go straight to the card manager. Both paths pass
                // IstoSync as true.
                SharedPreferences mcFrist = getSharedPreferences("MemoryCardFrist", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mcFrist.edit();
                //非首次直接进入忆年卡管理
                if (mcFrist.getBoolean("IsStart", false)) {
                    startActivity(new Intent(FindActivity.this, LocalMemoryCardManageActivity.class).putExtra("IstoSync",true));
                } else {
                    startActivity(new Intent(FindActivity.this, MemoryCardGuideActivity.class).putExtra("IstoSync",true));
                    editor.putBoolean("IsStart", true);
                    editor.commit();
                }
                break;

            case R.id.find_time_card:
                startActivity(new Intent(FindActivity.this,LocalTimeCardManageActivity.class).putExtra("IstoSync",true));
                break;

            case R.id.find_time_goods:
                // The remaining tiles open their screens through the intent2Activity helper
                // inherited from BaseActivity.
                intent2Activity(TimeGoodsWebActivity.class);
                break;

            case R.id.find_today_memory:
                intent2Activity(TodayShowActivity.class);
                break;

            case R.id.find_public_album:
                intent2Activity(OfficialAlbumListActivity.class);
                break;

            case R.id.find_whats_yn:
                intent2Activity(WhatsYNActivity.class);
                break;
        }
    }

    /**
     * 更新主题
     */
    @Override
    public void updateTheme() {

        // Does nothing until initView has bound the toolbar.
        if (mToolbar != null) {
            try {
                // Icon and colours are looked up by name in the "com.github.telraren.skinby"
                // package. A name that is not found yields id 0, and reading it throws
                // Resources.NotFoundException. The catch block only prints it, so steps already
                // applied stay applied.
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return", "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier("border_color", "color", "com.github.telraren.skinby")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将当前Activity移除
        BaseApplication.getInstance().mActivitys.remove(this);
        // Paired with registerBroadcastReceiver in onCreate.
        unregisterReceiver(mBannerBroadcastReceiver);
    }

    /**
     * 检查更新主题状态
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only restyles when a skin package's Resources has been loaded; otherwise the toolbar
        // keeps its layout styling.
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }
        //友盟统计--手动统计页面
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);              //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计--手动统计页面
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
