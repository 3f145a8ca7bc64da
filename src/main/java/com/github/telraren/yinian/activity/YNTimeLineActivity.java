/*
 * Hosts a three-page timeline pager whose pages are the first, second and third timeline
 * fragments, in the order they are added. A transformer built from two fixed coefficients is
 * installed on the pager. Star background animations start one second after creation. The current
 * year, month and group are held as strings that start at "0" and are read and written through
 * public accessors. Page start and end, resume and pause are reported to Umeng analytics.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.github.telraren.yinian.BaseFragmentActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.guide.FragmentAdapter;
import com.github.telraren.yinian.timeline.BaseTimelineFragment;
import com.github.telraren.yinian.timeline.FirstFragment;
import com.github.telraren.yinian.timeline.SecondFragment;
import com.github.telraren.yinian.timeline.ThirdFragment;
import com.github.telraren.yinian.view.NewsViewPager;
import com.umeng.analytics.MobclickAgent;


public class YNTimeLineActivity extends BaseFragmentActivity {
    /**
     * Passed, together with DISTANCE_COEFFICIENT, to the ParallaxTransformer created in onCreate.
     */
    final float PARALLAX_COEFFICIENT = 1.2f;
    final float DISTANCE_COEFFICIENT = 0.5f;

    private String mCurYear = "0";
    private String mCurMonth = "0";
    private String mCurGroup = "0";

    NewsViewPager mPager;
    FragmentAdapter mAdapter;
    /**
     * Keyed by each fragment's root view id and holding that fragment's child view ids; a second
     * fragment with the same root id replaces the first entry.
     */
    SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<int[]>();
    /**
     * doBGAnimation reads index 0 and index 1, so this array needs both entries.
     */
    private int[] mAnimationViewIds = {
            R.id.iv_timeline_start1,
            R.id.iv_timeline_start2,
    };
    /**
     * Posts mRunnable once from onCreate; onDestroy removes it so the animation cannot start after
     * the activity is gone.
     */
    private Handler handler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doBGAnimation();
        }
    };

    public void setCurYear(String curYear) {
        this.mCurYear = curYear;
    }

    public void setCurMonth(String curMonth) {
        this.mCurMonth = curMonth;
    }

    public void setCurGroup(String curGroup) {
        this.mCurGroup = curGroup;
    }

    public String getCurGroup() { return this.mCurGroup; }
    public String getCurYear() {
        return this.mCurYear;
    }
    public String getCurMonth() {
        return this.mCurMonth;
    }

    /**
     * Adds the fragment to the adapter and records its view ids, so the order of calls sets the
     * page order.
     */
    private void addGuide(BaseTimelineFragment fg) {
        mAdapter.addItem(fg);
        mLayoutViewIdsMap.put(fg.getRootViewId(), fg.getChildViewIds());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline);

        mPager = (NewsViewPager) findViewById(R.id.pager);
        mAdapter = new FragmentAdapter(getSupportFragmentManager());

        addGuide(new FirstFragment());
        addGuide(new SecondFragment());
        addGuide(new ThirdFragment());
        // The adapter is attached only after all three pages are added.
        mPager.setAdapter(mAdapter);
        mPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));

        // Runs doBGAnimation one second after creation.
        handler.postDelayed(mRunnable, 1000);
    }


    private void doBGAnimation() {
        View stars1 = findViewById(mAnimationViewIds[0]);
        stars1.startAnimation(getBGAnimation(R.anim.anim_stars_bg1));

        View stars2 = findViewById(mAnimationViewIds[1]);
        stars2.startAnimation(getBGAnimation(R.anim.anim_stars_bg2));
    }

    /**
     * Loads a new Animation on each call, so the two star views never share an animation instance.
     */
    private Animation getBGAnimation(int resID) {
        return AnimationUtils.loadAnimation(this, resID);
    }

    /**
     * 切换ViewPager页面，切到第三页时触发其变化
     *
     * @param pageNum
     */
    public void switchPage(int pageNum) {
        mPager.setCurrentItem(pageNum);
        // Index 2 is the ThirdFragment added third in onCreate; the cast depends on that order.
        if (pageNum == 2){
            ThirdFragment tf = (ThirdFragment)mAdapter.getItem(2);
            tf.doChange();
        }
    }


    class ParallaxTransformer implements ViewPager.PageTransformer {
        float parallaxCoefficient;
        float distanceCoefficient;

        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View page, float position) {
        }
    }
    /*
    *友盟统计
     */

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Removes the pending callback before the base class tears down the activity.
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }




}
