/*
 * Shows the Discover tab: a looping banner carousel at the top and a set of tiles that each open
 * another screen. On creation it registers one receiver for a custom banner-update action and for
 * connectivity changes, sizes the banner pager, then wires the tiles and the title. A connectivity
 * broadcast starts AlbumService with a banner request, and a banner-update broadcast carries a
 * serialized YNBanner list that replaces the pager adapter. The receiver is unregistered in
 * onDestroy through the same context captured in onCreateView. Two SharedPreferences flags track
 * first visits: one for the goods badge and one for the memory-card guide.
 */
package com.github.telraren.yinian.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.BaseFragment;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.ActivityActivity;
import com.github.telraren.yinian.activity.LocalMemoryCardManageActivity;
import com.github.telraren.yinian.activity.LocalTimeCardManageActivity;
import com.github.telraren.yinian.activity.MemoryCardGuideActivity;
import com.github.telraren.yinian.activity.OfficialAlbumListActivity;
import com.github.telraren.yinian.activity.TimeGoodsShopActivity;
import com.github.telraren.yinian.activity.TodayShowActivity;
import com.github.telraren.yinian.activity.WhatsYNActivity;
import com.github.telraren.yinian.adapter.BannerAdapter;
import com.github.telraren.yinian.bean.YNBanner;
import com.github.telraren.yinian.service.AlbumService;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.view.CirclePageIndicator;
import com.github.telraren.yinian.view.LoopViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    /**
     * Host activity captured in onCreateView; the receiver is registered and later unregistered
     * through this same reference, so both calls must keep using it.
     */
    private Context mContnet;
    private LinearLayout find_memory_card;
    private LinearLayout find_time_card;
    private LinearLayout find_public_album;
    private LinearLayout find_today_memory;
    private LinearLayout find_whats_yn;
    private LinearLayout find_coming_soon;
    private BannerAdapter mBannerAdapter;
    /**
     * Banner items from the last update broadcast; cleared and refilled on each one and handed to
     * a new BannerAdapter.
     */
    private List<YNBanner> adList = new ArrayList<>();
    private LoopViewPager adViewPager;
    private CirclePageIndicator mPagerIndicator;
    private ImageView iv_time_goods_new;
    /**
     * Service request, rebuilt on each connectivity broadcast.
     */
    private Intent bIntent;
    private Toolbar mToolbar;
    private TextView titlt_top;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find, null);
        mContnet = getActivity();
        // The receiver is registered before initAdData and initView look up the views it uses.
        // This works because broadcasts are delivered on the main thread only after this method
        // returns, by which time adViewPager and mPagerIndicator are set.
        registerBroadcastReceiver();
        initAdData();
        initView();
        return view;
    }

    private void initAdData() {
        adViewPager = (LoopViewPager) view.findViewById(R.id.vp_home_banner);
        mPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.banner_indicator);
        //获取屏幕宽度
        int width = DisplayUtils.getScreenWidthPixels(getActivity());
        //设置图片轮播固定高度
        adViewPager.getLayoutParams().height = width * 4 / 9;
        // For example, a screen 1080 px wide gives 1080*4/9 = 480 px. requestLayout makes the
        // pager apply the changed params.
        adViewPager.requestLayout();
    }

    /**
     * 注册广播接收者
     */
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.BANNERUPDATE");
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Android 13 and later take an explicit export flag. RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering the custom banner action, while system broadcasts such as
        // connectivity changes still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContnet.registerReceiver(mBannerBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContnet.registerReceiver(mBannerBroadcastReceiver, myIntentFilter);
        }
    }

    /**
     * Asks AlbumService for banners by starting it with the BANNER action; only the connectivity
     * branch of the receiver calls this.
     */
    private void noticeBannerInit() {
        bIntent = new Intent(getActivity(), AlbumService.class);
        bIntent.setAction("com.github.telraren.BANNER");
        mContnet.startService(bIntent);
    }

    BroadcastReceiver mBannerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter lets through only the two actions below, so action is not null here.
            switch (action) {
                case "com.github.telraren.BANNERUPDATE":
                    Bundle bundle = intent.getExtras();
                    // The sender must put the list as a Serializable extra under AddData, because
                    // addAll below needs it non-null.
                    List<YNBanner> list = (List<YNBanner>) bundle.getSerializable("AddData");
                    adList.clear();
                    adList.addAll(list);
                    // Only a non-empty list creates a new adapter and rebinds the indicator; an
                    // empty one leaves them as they were.
                    if (adList.size() > 0) {
                        mBannerAdapter = new BannerAdapter(getActivity(), adList);
                        adViewPager.setAdapter(mBannerAdapter);
                        // The indicator is rebound after setAdapter so it reads the new page
                        // count.
                        mPagerIndicator.setViewPager(adViewPager);
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    noticeBannerInit();
                    break;
            }
        }
    };

    private void initView() {
        find_coming_soon = (LinearLayout) view.findViewById(R.id.find_coming_soon);
        find_memory_card = (LinearLayout) view.findViewById(R.id.find_memory_card);
        find_time_card = (LinearLayout) view.findViewById(R.id.find_time_card);
        find_public_album = (LinearLayout) view.findViewById(R.id.find_public_album);
        find_today_memory = (LinearLayout) view.findViewById(R.id.find_today_memory);
        find_whats_yn = (LinearLayout) view.findViewById(R.id.find_whats_yn);
        iv_time_goods_new = (ImageView) view.findViewById(R.id.iv_time_goods_new);

        titlt_top = (TextView) view.findViewById(R.id.titlt_top);
        titlt_top.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fzqk.ttf"));
        titlt_top.setText("发现");
        view.findViewById(R.id.find_time_goods).setOnClickListener(this);
        find_memory_card.setOnClickListener(this);
        find_time_card.setOnClickListener(this);
        find_public_album.setOnClickListener(this);
        find_today_memory.setOnClickListener(this);
        find_whats_yn.setOnClickListener(this);
        find_coming_soon.setOnClickListener(this);

        SharedPreferences tgFrist = mContnet.getSharedPreferences("TimeGoodsNew", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = tgFrist.edit();
        // IsStart in TimeGoodsNew defaults to false. The badge therefore shows on the first
        // creation, the flag is then set, and every later creation hides the badge.
        if (tgFrist.getBoolean("IsStart", false)) {
            //不是第一次启动
            iv_time_goods_new.setVisibility(View.GONE);
        } else {
            //第一次启动
            iv_time_goods_new.setVisibility(View.VISIBLE);
            editor.putBoolean("IsStart", true);
            // commit writes synchronously, so the flag is stored before the method returns.
            editor.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //时光商品
            case R.id.find_time_goods:
                intent2Activity(TimeGoodsShopActivity.class);
                break;
            //记忆卡，首次进入显示引导页
            case R.id.find_memory_card:
                // Same first-visit pattern, under its own file MemoryCardFrist. The first tap
                // opens the guide and sets IsStart, and later taps go straight to the local
                // manager; both launches carry IstoSync=true.
                SharedPreferences mcFrist = mContnet.getSharedPreferences("MemoryCardFrist", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = mcFrist.edit();

                if (mcFrist.getBoolean("IsStart", false)) {
                    //不是第一次启动
                    mContnet.startActivity(new Intent(mContnet,
                            LocalMemoryCardManageActivity.class).putExtra("IstoSync", true));
                } else {
                    //第一次启动
                    mContnet.startActivity(new Intent(mContnet,
                            MemoryCardGuideActivity.class).putExtra("IstoSync", true));
                    editor.putBoolean("IsStart", true);
                    editor.commit();
                }
                break;
            //管理时间卡
            case R.id.find_time_card:
                startActivity(new Intent(mContnet,
                        LocalTimeCardManageActivity.class).putExtra("IstoSync", true));
                break;
            //今日回忆
            case R.id.find_today_memory:
                intent2Activity(TodayShowActivity.class);
                break;
            //公开相册
            case R.id.find_public_album:
                intent2Activity(OfficialAlbumListActivity.class);
                break;
            //即将到来
            case R.id.find_coming_soon:
                intent2Activity(ActivityActivity.class);
                break;
            //优年是什么
            case R.id.find_whats_yn:
                intent2Activity(WhatsYNActivity.class);
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().mActivitys.remove(this);
        // The receiver stays registered for the whole life of the fragment, not only while it is
        // visible, and this is the only place it is removed.
        mContnet.unregisterReceiver(mBannerBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing is paired: onPageStart here and onPageEnd in onPause, both with
        // the same page name.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
