/*
 * Shows up to two "today" memory pages for the current user in a full-screen, untitled screen that
 * can be dragged closed from its bottom edge. onCreate runs initView to wire the views and
 * listeners, then initData, which posts the user id and, on a successful reply, turns the last two
 * returned entries into TodayShowFragment pages in the ViewPager. A page-scroll listener recolors
 * and resizes two indicator dots. A touch listener on the pager turns the swipe-back closing
 * gestures off for mostly sideways drags, so paging and closing do not fight. The share button
 * maps the pager's current index back into mDatas, so page order and list order must stay
 * identical.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MainFragmentAdapter;
import com.github.telraren.yinian.bean.YNTodayM;
import com.github.telraren.yinian.entity.YNTodayMResponse;
import com.github.telraren.yinian.fragment.TodayShowFragment;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.widget.SwipeBackLayout;
import com.github.telraren.yinian.widget.SwipeBackTodayShowActivity2;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TodayShowActivity extends SwipeBackTodayShowActivity2 {

    private ImageView btn_up_exit;
    private ImageView indicator_iv_left;
    private ImageView indicator_iv_right;
    private ViewPager vp_today_show;
    /**
     * Entries shown as pages, in page order: index i is page i in the pager and the index given to
     * TodayShowFragment, which the share button relies on.
     */
    private List<YNTodayM> mDatas = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Assigned at the end of onCreate and only read inside the pager's touch listener, whose
     * events cannot arrive before onCreate returns.
     */
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, otherwise the framework throws,
        // so these two lines must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yn_activity_today_show);

        setDragEdge(SwipeBackLayout.DragEdge.BOTTOM);//设置拖拽触边

        initView();
        initData();
        swipeBackLayout=getSwipeBackLayout();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return super.getSwipeBackLayout();
    }

    private void initData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("userid", String.valueOf(application.getCurID()));
        StringRequest jsonRequest = new StringRequest("https://api.memories.example/YinianProject/h5/ShowTodayMemoryInThreeDay")
                .setMethod(HttpMethods.Post)
                .setParamMap(map)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNTodayMResponse ynTodayMResponse = gson.fromJson(s, YNTodayMResponse.class);
                        if (ynTodayMResponse != null && ReqUtils.isSuccess(ynTodayMResponse.getCode())){
                            List<YNTodayM> data = ynTodayMResponse.getData();//今日展示数据
                            // Entries are taken from the end of the reply backwards: with five
                            // entries, page 0 gets data[4] and page 1 gets data[3]. One entry
                            // gives a single page, and an empty list gives no pages and no
                            // adapter.
                            if (data.size() > 0) mDatas.add(data.get(data.size()-1));
                            if (data.size() > 1) mDatas.add(data.get(data.size()-2));
                            if (mDatas.size()>0){
                                for (int i = 0; i <mDatas.size(); i++) {
                                    fragments.add(new TodayShowFragment(TodayShowActivity.this,mDatas.get(i),i));
                                }
                                vp_today_show.setAdapter(new MainFragmentAdapter(getSupportFragmentManager(), fragments));
                                // Opens on the second page, which holds the second-to-last entry
                                // of the reply.
                                vp_today_show.setCurrentItem(1);
                            }
                        } else if (ynTodayMResponse != null) {
                            // A failure reply only shows the server message; mDatas stays empty,
                            // so a later tap on share shows the init-failed toast.
                            showShortToast(ynTodayMResponse.getMsg());
                        }
                    }

                });
        liteHttp.executeAsync(jsonRequest);

    }

    /**
     * Touch state kept between calls of the pager's touch listener: the down point is recorded on
     * ACTION_DOWN, and on each ACTION_MOVE the horizontal and vertical distances from it are
     * computed.
     */
    float downX = 0;
    float downY = 0;
    float x = 0;
    float y = 0;

    private void initView() {
        vp_today_show = (ViewPager) findViewById(R.id.vp_today_show);
        btn_up_exit = (ImageView) findViewById(R.id.today_show_up);
        indicator_iv_left = (ImageView) findViewById(R.id.indicator_iv_left);
        indicator_iv_right = (ImageView) findViewById(R.id.indicator_iv_right);

        btn_up_exit.startAnimation(getBGAnimation(R.anim.anim_today_up));

        vp_today_show.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Previous positionOffsetPixels, used to tell the swipe direction. Because it starts
            // at -1, the first call with a nonzero offset compares a nonnegative pixel value
            // against -1 and so takes the second branch, lighting the right dot.
            private int lastValue = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 判断是页面向左滑动还是向右滑动
                if (positionOffset != 0) {
                    if (lastValue >= positionOffsetPixels) {
                        // 页面由右向左滑动
                        indicator_iv_left.setImageResource(R.drawable.iv_yellow_round);
                        indicator_iv_right.setImageResource(R.drawable.iv_gray_round);
                    } else if (lastValue < positionOffsetPixels) {
                        // 页面由左向右滑动
                        indicator_iv_left.setImageResource(R.drawable.iv_gray_round);
                        indicator_iv_right.setImageResource(R.drawable.iv_yellow_round);
                    }
                }

                lastValue = positionOffsetPixels;
                // 界面滑动时改变提示点的大小
                if (positionOffset > 0) {
                    // The left dot's width shrinks linearly from 13 dp at offset 0 toward 6 dp as
                    // the offset nears 1. At a density of 2 and an offset of 0.5, 14 px times 0.5
                    // gives 7, and adding 12 gives 19 px.
                    int interval = (int) (UIHelper.dip2px(TodayShowActivity.this, 7) * (1 - positionOffset));
                    interval+=UIHelper.dip2px(TodayShowActivity.this, 6);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(interval,ViewGroup.LayoutParams.MATCH_PARENT);
                    indicator_iv_left.setLayoutParams(params);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        btn_up_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exit controls do the same three steps: intent2Activity with MainActivity,
                // the slide-out transition, then finish. The transition call follows the switch so
                // that it applies to it.
                intent2Activity(MainActivity.class);
                overridePendingTransition(R.anim.none_in, R.anim.slide_up_out);//动画关闭掉界面
                finish();
            }
        });

        findViewById(R.id.today_show_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent2Activity(MainActivity.class);
                overridePendingTransition(R.anim.none_in, R.anim.slide_up_out);//动画关闭掉界面
                finish();
            }
        });

        //ViewPager和SwipeBackLayout的滑动冲突
        vp_today_show.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX();
                        float moveY = event.getY();
                        x = Math.abs(moveX - downX);
                        y = Math.abs(moveY - downY);
                        // A horizontal distance of at least half the vertical one counts as
                        // paging. For example, 30 px across and 50 px down gives 30 >= 25, so
                        // closing stays off. 10 px across and 50 px down gives 10 < 25, so closing
                        // is turned on.
                        if (x >= y * 0.5) {
                            swipeBackLayout.setEnableFlingBack(false);//可否滑动关闭activity
                            swipeBackLayout.setEnablePullToBack(false);//可否在关闭activity的时候，Activity上面的View有个移动的效果
                        } else {
                            swipeBackLayout.setEnableFlingBack(true);
                            swipeBackLayout.setEnablePullToBack(true);
                        }
                        break;
                    // Lifting the finger turns closing off again, so each new gesture begins with
                    // closing disabled until a mostly vertical move enables it.
                    case MotionEvent.ACTION_UP:
                        swipeBackLayout.setEnableFlingBack(false);
                        swipeBackLayout.setEnablePullToBack(false);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still receives it
                // and pages normally.
                return false;
            }
        });

        findViewById(R.id.today_show_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing requires both pages to be loaded. The current item index picks the entry
                // from mDatas and is also passed on as CurrentItem.
                if(mDatas.size()>=2){
                    Intent i = new Intent(TodayShowActivity.this, TodayShareActivity.class);
                    i.putExtra("TMpic", mDatas.get(vp_today_show.getCurrentItem()).getTMpic());
                    i.putExtra("TMtext", mDatas.get(vp_today_show.getCurrentItem()).getTMtext());
                    i.putExtra("CurrentItem", vp_today_show.getCurrentItem());
                    startActivity(i);
                }else{
                    Toast.makeText(TodayShowActivity.this,"数据初始化失败",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private Animation getBGAnimation(int ResId) {
        return AnimationUtils.loadAnimation(this, ResId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Overridden after super so that back uses the same closing animation as the two exit
        // controls.
        overridePendingTransition(R.anim.none_in, R.anim.slide_up_out);//动画关闭掉界面
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start/end and resume/pause calls are paired across onResume and onPause, so the
        // analytics library records one visit per stay in the foreground, keyed by the simple
        // class name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        //友盟统计activity
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        //友盟统计activity
        MobclickAgent.onPause(this);
    }

}
