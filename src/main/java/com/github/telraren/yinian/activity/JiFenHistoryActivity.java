/*
 * Two-tab screen that pages between JifenHistoryFragment and MyDuiHuanFragment in a ViewPager. Two
 * ColorTrackTextView tabs sit above the pager, with a small cursor image below them. Tapping a tab
 * only sets the pager's current item. The pager's own callbacks then shift the tabs' colour
 * progress while scrolling and move the cursor under the half of the screen belonging to the
 * selected page. Umeng page tracking runs in onResume and onPause.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MainFragmentAdapter;
import com.github.telraren.yinian.fragment.JifenHistoryFragment;
import com.github.telraren.yinian.fragment.MyDuiHuanFragment;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.view.ColorTrackTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：我的积分历史界面
 */

public class JiFenHistoryActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.btn_jifenhistory) private ColorTrackTextView btn_jifenhistory;
    @ViewInject(R.id.btn_myduihuan) private ColorTrackTextView btn_myduihuan;

    /**
     * The cursor's layout params are cached in lp and mutated in place each time the cursor moves.
     */
    @ViewInject(R.id.cursor) private ImageView cursor;

    @ViewInject(R.id.fragment_viewpager) private ViewPager fragment_viewpager;
    private MainFragmentAdapter mViewPagerAdaper;
    /**
     * List order fixes the page indices: 0 is the history fragment and 1 is the other, which
     * onClick and the cursor maths rely on.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private LinearLayout.LayoutParams lp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_jifenhistory);
        x.view().inject(this);
        initView();
    }


    private void initView() {
        findViewById(R.id.iv_jifenhistory_back).setOnClickListener(this);
        btn_jifenhistory.setOnClickListener(this);
        btn_myduihuan.setOnClickListener(this);

        // The cast requires the cursor's parent to be a LinearLayout; the same lp object is
        // updated again in onPageSelected.
        lp = (LinearLayout.LayoutParams)cursor.getLayoutParams();

        fragments.add(new JifenHistoryFragment());
        fragments.add(new MyDuiHuanFragment());
        mViewPagerAdaper = new MainFragmentAdapter(getSupportFragmentManager(),fragments);
        fragment_viewpager.setAdapter(mViewPagerAdaper);

        // The two tabs get opposite directions. Starting progress is 1 for the first tab and 0 for
        // the second, to match the pager opening on page 0.
        btn_jifenhistory.setDirection(ColorTrackTextView.Direction.DIRECTION_RIGHT);
        btn_jifenhistory.setCurrentProgress(1);
        btn_myduihuan.setDirection(ColorTrackTextView.Direction.DIRECTION_LEFT);
        btn_myduihuan.setCurrentProgress(0);
        lp.width = UIHelper.dip2px(this,20);
        // Centres the cursor in the left half of the screen. If the screen width is 1080 and
        // dip2px(this,20) gives 60, the margin is (540 - 60) / 2 = 240.
        lp.leftMargin = (UIHelper.getScreenWidth(this)/2-UIHelper.dip2px(this,20))/2;
        cursor.setLayoutParams(lp);
        fragment_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // An offset of 0 means the pager is settled, so progress is left as it was. With
                // only two pages, position is 0 whenever the offset is above 0, so the offset
                // alone drives both tabs. At 0.3, the first tab gets 0.7 and the second gets 0.3.
                if (positionOffset > 0) {
                    btn_jifenhistory.setCurrentProgress(1 - positionOffset);
                    btn_myduihuan.setCurrentProgress(positionOffset);
                }
            }
            // The cursor jumps only on selection rather than following the drag. With the numbers
            // above, page 1 gives 540 * 1 + 240 = 780.
            @Override
            public void onPageSelected(int position) {
                // center the cursor under the selected half-width tab
                lp.leftMargin = UIHelper.getScreenWidth(JiFenHistoryActivity.this)/2*position + (UIHelper.getScreenWidth(JiFenHistoryActivity.this)/2-UIHelper.dip2px(JiFenHistoryActivity.this,20))/2;
                cursor.setLayoutParams(lp);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_jifenhistory_back:
                finish();
                break;
            case R.id.btn_jifenhistory:
                // Only the pager is changed here; its scroll and selection callbacks update the
                // tab colours and the cursor.
                fragment_viewpager.setCurrentItem(0);
                break;
            case R.id.btn_myduihuan:
                fragment_viewpager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onResume() {
        // Analytics page start and end are paired across resume and pause, keyed by the class's
        // simple name.
        super.onResume();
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
