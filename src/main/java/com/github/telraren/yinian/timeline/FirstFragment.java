/*
 * Shows the first timeline page. After a one-second delay it starts animations on four ball images
 * and a start button, and a tap on that button asks the hosting YNTimeLineActivity to move to page
 * 1. onCreateView inflates the layout, posts the delayed runnable and wires the click.
 * onDestroyView removes the runnable so it cannot fire after the view is torn down.
 */
package com.github.telraren.yinian.timeline;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.YNTimeLineActivity;

public class FirstFragment extends BaseTimelineFragment {

    // 视图view
    private View mView;
    // 闪动的按钮
    private int[] mAnimationViewIds = {R.id.iv_timeline_ball1, R.id.iv_timeline_ball2, R.id.iv_timeline_ball3, R.id.iv_timeline_ball4, R.id.rl_timeline_start};
    //实例化一个Handler 用于延迟执行动画
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载布局
        mView = inflater.inflate(R.layout.timeline_first, container, false);
        // 启动动画
        handler.postDelayed(mRunnableBall, 1000);
        // initView must run after mView is inflated, because it looks up the start button inside
        // mView.
        initView();
        return mView;
    }

    private void initView() {
        // Index 4 of mAnimationViewIds is the start container; the cast means the host activity
        // must be a YNTimeLineActivity, or a ClassCastException is thrown on click.
        mView.findViewById(mAnimationViewIds[4]).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YNTimeLineActivity) getActivity()).switchPage(1);
            }
        });
    }

    //----------------------handler回调-------------------------
    private Runnable mRunnableBall = new Runnable() {
        @Override
        public void run() {
            // Runs once, one second after onCreateView posts it; it is never reposted, so any
            // repetition comes from the animation resources themselves.
            doBallAnim();
        }
    };

    // 开始动画闪动球体
    private void doBallAnim() {
        try {
            // Each view gets its own newly loaded Animation, so the five run with separate timing;
            // a NullPointerException from any lookup ends the sequence, and the remaining views
            // are left unanimated.
            mView.findViewById(mAnimationViewIds[0]).startAnimation(getBallAnimation(R.anim.anim_stars_rotate));
            mView.findViewById(mAnimationViewIds[1]).startAnimation(getBallAnimation(R.anim.anim_stars_ball2));
            mView.findViewById(mAnimationViewIds[2]).startAnimation(getBallAnimation(R.anim.anim_stars_ball3));
            mView.findViewById(mAnimationViewIds[3]).startAnimation(getBallAnimation(R.anim.anim_stars_ball4));
            mView.findViewById(mAnimationViewIds[4]).startAnimation(getBallAnimation(R.anim.anim_stars_start));
        } catch (NullPointerException e) {

        }

    }

    // 获取动画
    private Animation getBallAnimation(int resID) {
        // Each call loads a new Animation instance from the given resource.
        return AnimationUtils.loadAnimation(getActivity(), resID);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending runnable before the view is released keeps doBallAnim from running
        // against a stale mView.
        handler.removeCallbacks(mRunnableBall);
        super.onDestroyView();
    }

    @Override
    public int[] getChildViewIds() {
        // Returns a new array with the same ids as mAnimationViewIds, so a caller can change it
        // without affecting this fragment.
        return new int[]{R.id.iv_timeline_ball1, R.id.iv_timeline_ball2, R.id.iv_timeline_ball3, R.id.iv_timeline_ball4, R.id.rl_timeline_start};
    }

    @Override
    public int getRootViewId() {
        return R.id.root_timeline_first;
    }
}
