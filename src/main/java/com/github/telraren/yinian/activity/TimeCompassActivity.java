/*
 * Decorative screen that starts five view animations one second after creation: the four ball
 * views, each with its own animation resource, and the start layout. The delay runs through a
 * Handler created with the activity, and the pending callback is removed in onDestroy so it does
 * not run after the screen is gone. Clicks are received but not acted on.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.umeng.analytics.MobclickAgent;

public class TimeCompassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * doBallAnim reads these by index 0 to 4, so the order here decides which animation each view
     * gets.
     */
    private int[] mAnimationViewIds = new int[] {R.id.iv_timeline_ball1,R.id.iv_timeline_ball2,R.id.iv_timeline_ball3, R.id.iv_timeline_ball4
            ,R.id.rl_timeline_start};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_time_compass);
        initView();
    }

    private void initView() {
        // Delays the start of all animations by 1000 ms after layout.
        handler.postDelayed(mRunnableBall,1000);
    }


    /**
     * Created with the activity, so it posts to the thread that builds the activity.
     */
    private Handler handler = new Handler();
    private Runnable mRunnableBall = new Runnable() {
        @Override
        public void run() {
            doBallAnim();
        }
    };


    /**
     * 特殊效果 动画
     */
    private void doBallAnim() {
        findViewById(mAnimationViewIds[0]).startAnimation(getBallAnimation(R.anim.anim_stars_rotate));
        findViewById(mAnimationViewIds[1]).startAnimation(getBallAnimation(R.anim.anim_stars_ball2));
        findViewById(mAnimationViewIds[2]).startAnimation(getBallAnimation(R.anim.anim_stars_ball3));
        findViewById(mAnimationViewIds[3]).startAnimation(getBallAnimation(R.anim.anim_stars_ball4));
        findViewById(mAnimationViewIds[4]).startAnimation(getBallAnimation(R.anim.anim_stars_start));
    }

    /**
     * Loads a new Animation instance per call, so no two views share one animation object.
     */
    private Animation getBallAnimation(int resID) {
        return AnimationUtils.loadAnimation(this, resID);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so a screen closed within the first second never starts
        // its animations.
        handler.removeCallbacks(mRunnableBall);
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
