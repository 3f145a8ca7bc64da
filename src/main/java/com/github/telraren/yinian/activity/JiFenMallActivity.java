/*
 * Points-mall screen with a header showing the user's avatar, nickname and usable points, above a
 * two-tab ViewPager. The header data comes from an asynchronous POST in showPersonInfo. That
 * request runs once in onCreate and again whenever the registered broadcast arrives. The pager's
 * scroll callbacks move a cursor in step with the drag, in pixels. That requires viewPagerW, which
 * is measured only on the first window-focus event after layout. The receiver is registered in
 * onCreate and unregistered in onDestroy, and Umeng page tracking brackets resume and pause.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MainFragmentAdapter;
import com.github.telraren.yinian.bean.YNPoint;
import com.github.telraren.yinian.entity.YNPointResponse;
import com.github.telraren.yinian.fragment.DuiHuanhaoliFragment;
import com.github.telraren.yinian.fragment.HomeMeFragment;
import com.github.telraren.yinian.fragment.JiFenRenwuFragment;
import com.github.telraren.yinian.util.ImageOptHelper;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNUrlHelper;
import com.github.telraren.yinian.view.ColorTrackTextView;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：积分商城
 */

public class JiFenMallActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Filled by x.view().inject in onCreate; null before that.
     */
    @ViewInject(R.id.ll_jifenmall_content) private RelativeLayout ll_jifenmall_content;
    @ViewInject(R.id.jifen_history) private TextView jifen_history;
    @ViewInject(R.id.iv_jifenmall_avatar) private SimpleDraweeView iv_jifenmall_avatar;
    @ViewInject(R.id.tv_jifenmall_nickname) private TextView tv_jifenmall_nickname;
    @ViewInject(R.id.num_jifen) private TextView num_jifen;
    @ViewInject(R.id.iv_jifenmall_top) private SimpleDraweeView iv_jifenmall_top;

    @ViewInject(R.id.btn_jifenrenwu) private ColorTrackTextView btn_jifenrenwu;
    @ViewInject(R.id.btn_duihuanhaoli) private ColorTrackTextView btn_duihuanhaoli;

    private LinearLayout.LayoutParams lp;
    /**
     * Holds the last cursor margin computed by tabMove; nothing else reads it.
     */
    private Integer moveI;
    /**
     * Makes the measurement in onWindowFocusChanged run only on the first focus event.
     */
    private boolean isFirst = true;
    /**
     * Stays 0 until onWindowFocusChanged measures the pager. tabMove divides by it to turn
     * scrolled pixels into a fraction of one page.
     */
    private Integer viewPagerW = 0;
    @ViewInject(R.id.cursor) private ImageView cursor;

    @ViewInject(R.id.fragment_viewpager)
    private ViewPager fragment_viewpager;
    private MainFragmentAdapter mViewPagerAdaper;
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * Sets or clears only the translucent-status bit in the window's flags and leaves every other
     * flag bit as it was.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later, the translucent flag set by setTranslucentStatus is cleared again
        // right after. What remains is a layout that extends behind the status bar and a status
        // bar coloured by the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTranslucentStatus(true);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
            // and translucent status is off, which is why the two flag calls come first.
            window.setStatusBarColor(Color.parseColor("#21000000"));
        }
        setContentView(R.layout.yn_activity_jifenmall);
        x.view().inject(this);
        // Registered before the first fetch so refresh broadcasts are heard from the start;
        // onDestroy unregisters it.
        registerBoradcastReceiver();
        initView();
        // Loads the header once at startup; later refreshes arrive through
        // mPersonInfoBroadcastReceiver.
        showPersonInfo();
    }

    private void initView() {
        iv_jifenmall_top.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.ic_home_jifen_bg_v2));
        findViewById(R.id.iv_jifenmall_back).setOnClickListener(this);
        findViewById(R.id.jifen_history).setOnClickListener(this);
        btn_jifenrenwu.setOnClickListener(this);
        btn_duihuanhaoli.setOnClickListener(this);

        // lp is shared by onWindowFocusChanged, which sets its width, and tabMove, which sets its
        // left margin.
        lp = (LinearLayout.LayoutParams)cursor.getLayoutParams();

        fragments.add(new JiFenRenwuFragment());
        fragments.add(new DuiHuanhaoliFragment());
        mViewPagerAdaper = new MainFragmentAdapter(getSupportFragmentManager(),fragments);
        fragment_viewpager.setAdapter(mViewPagerAdaper);



        // Opposite directions, with progress 1 on the first tab and 0 on the second, to match page
        // 0 at startup.
        btn_jifenrenwu.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
        btn_jifenrenwu.setCurrentProgress(1);
        btn_duihuanhaoli.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
        btn_duihuanhaoli.setCurrentProgress(0);
        fragment_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Runs on every scroll callback, including offset 0, so the cursor settles exactly
                // on the page's position.
                tabMove(position, positionOffsetPixels);
                // Tab colours change only while between pages. With two pages, position is 0
                // during any such scroll, so the offset alone sets both tabs.
                if (positionOffset > 0) {
                    btn_jifenrenwu.setCurrentProgress(1 - positionOffset);
                    btn_duihuanhaoli.setCurrentProgress(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirst) {
            isFirst = false;

            // Before layout the pager's width is 0, so it is read on first focus. Width plus page
            // margin is the pixel distance between adjacent page positions.
            viewPagerW = fragment_viewpager.getWidth()
                    + fragment_viewpager.getPageMargin();

            // Makes the cursor 87dp wide, the same step tabMove advances per page, so one cursor
            // width equals one tab.
            lp.width = UIHelper.dip2px(JiFenMallActivity.this,87);
            cursor.setLayoutParams(lp);
        }
    }

    // move the cursor proportionally to the pager's scroll offset
    private void tabMove(int position, int positionOffsetPixels) {
        // The page index gives whole steps of 87dp, and the scrolled fraction positionOffsetPixels
        // / viewPagerW adds part of a step. If dip2px gives 261 and viewPagerW is 1080, position 0
        // with 540 pixels scrolled gives 0 + 0.5 * 261, truncated to 130.
        moveI = (int) (position*UIHelper.dip2px(JiFenMallActivity.this,87) + ((double)positionOffsetPixels / (double)viewPagerW) *UIHelper.dip2px(JiFenMallActivity.this,87));
        lp.leftMargin = moveI;

        cursor.setLayoutParams(lp);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_jifenmall_back:
                finish();
                break;
            case R.id.jifen_history:
                // Opens the history screen on top, so this activity stays underneath in the back
                // stack.
                startActivity(new Intent(JiFenMallActivity.this,JiFenHistoryActivity.class));
                break;
            case R.id.btn_jifenrenwu:
                // Tab taps only change the pager; its scroll callbacks then drive tabMove and the
                // tab colours.
                fragment_viewpager.setCurrentItem(0);
                break;
            case R.id.btn_duihuanhaoli:
                fragment_viewpager.setCurrentItem(1);
                break;
        }
    }
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.UpdataPersonInfo");
        registerReceiver(mPersonInfoBroadcastReceiver, myIntentFilter);

    }
    /**
     * Reacts to the update action by fetching the person info again and refreshing the header.
     */
    BroadcastReceiver mPersonInfoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only one action is added to the filter, so that case is the only one expected to
            // match.
            switch (action) {
                case "com.github.telraren.UpdataPersonInfo"://重新拉去个人信息，更新界面
                    showPersonInfo();
                    break;
            }
        }
    };
    private void showPersonInfo() {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // Sends the current user's id, taken from the inherited application field, as the sole
        // POST parameter.
        params.put("userid", String.valueOf(application.getCurID()));
        StringRequest personinfoRequest = new StringRequest("https://api.points-service.example/YinianProject/points/showPersonInfo")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        Log.i("devlog", "showPersonInfo==>" + json);
                        // Parses with the inherited gson field; the header is updated only when
                        // ReqUtils accepts the response code.
                        YNPointResponse ynpointresponse = gson.fromJson(json,YNPointResponse.class);
                        if(ReqUtils.isSuccess(ynpointresponse.getCode())){
                            // Only the first entry of the data list is used.
                            YNPoint ynpoint = ynpointresponse.getData().get(0);
                            // Shares the usable points count through the static
                            // HomeMeFragment.points field, as well as showing it here.
                            HomeMeFragment.points  = ynpoint.getUseablePoints();
                            // The avatar path is turned into a full image URL by YNUrlHelper
                            // before Fresco loads it.
                            ImageOptHelper.showFrescoAvatar(Uri.parse(YNUrlHelper.getHomeImgUrl(JiFenMallActivity.this,ynpoint.getUpic())), iv_jifenmall_avatar,JiFenMallActivity.this);
                            tv_jifenmall_nickname.setText(ynpoint.getUnickname());
                            num_jifen.setText(""+ynpoint.getUseablePoints());
                        }
                    }
                });
        // Runs asynchronously on the inherited liteHttp client; the views change only when
        // onSuccess is called.
        liteHttp.executeAsync(personinfoRequest);

    }
    @Override
    public void onDestroy() {
        // Pairs with registerBoradcastReceiver in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mPersonInfoBroadcastReceiver);
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here pairs with onPageEnd in onPause, keyed by the class's
        // simple name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
