/*
 * Shows three stacked introduction cards that the user cycles through by flinging, plus a button
 * that moves on to CreateZoneActivity after a short delay. initView measures the cards, reorders
 * them in the RelativeLayout so understand1 is drawn on top, and snaps the other two into
 * shrunken, faded, raised poses behind it. Each fling calls switchAnimation, which uses the NowNum
 * counter to pick which card goes from front to back while the other two each move forward one
 * slot. It runs the three Animation methods and then re-adds the views so the new front card is
 * drawn last. The screen also fetches a user count from the server to fill understand1_tip.
 */
package com.github.telraren.yinian.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.util.AnimationUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SortUnderStandActivity extends ElseActivity {
    @ViewInject(R.id.understand1)
    LinearLayout understand1;
    @ViewInject(R.id.understand2)
    LinearLayout understand2;
    @ViewInject(R.id.understand3)
    LinearLayout understand3;
    @ViewInject(R.id.sortundersand_rl)
    RelativeLayout sortundersand_rl;
    @ViewInject(R.id.btn_sortunder_createalbum)
    LinearLayout btn_sortunder_createalbum;
    /**
     * Counts flings since the screen opened; NowNum % 3 tells which card is in front: 0 means
     * understand1, 1 means understand2, 2 means understand3.
     */
    int NowNum = 0;
    /**
     * Upward translation in px of the middle slot, and sign1s3 below is the same for the back
     * slot; both are set in initView before any fling can read them.
     */
    int sign1s2;
    int sign1s3;
    int sign3s2;
    int width1, width2, width3;
    /**
     * height2 and height3 are the card heights after the 0.94 and 0.88 scales and serve only to
     * derive the slot offsets.
     */
    int height1, height2, height3;
    @ViewInject(R.id.understand1_tip)
    TextView understand1_tip;
    @ViewInject(R.id.sortunderstand_toolbar)
    RelativeLayout sortunderstand_toolbar;

    GestureDetector mDetector;

    /**
     * Minimum travel in px between the down and up events of a fling, on either axis, for it to
     * switch cards.
     */
    protected static final float FLIP_DISTANCE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_sortunderstand);
        x.view().inject(this);
        initView();
    }

    // 1号到3号
    private void Animation1to3(final LinearLayout view1to3) {
        // Moves the front card into the back slot over 200 ms: it rises by sign1s3, fades to 0.4
        // and shrinks to 0.88, the same pose initView gives the third card.
        AnimationUtils.getOnceAnimation(view1to3, "translationY", 0, -sign1s3, 200);
        AnimationUtils.getOnceAnimationAlpha(view1to3, "alpha", 1, 0.4f, 0.4f, 200);
        ObjectAnimator objectAnimatorX3 = ObjectAnimator.ofFloat(view1to3, "scaleX", 1, 0.88f);
        ObjectAnimator objectAnimatorY3 = ObjectAnimator.ofFloat(view1to3, "scaleY", 1, 0.88f);
        AnimatorSet scaleSet3 = new AnimatorSet();
        scaleSet3.playTogether(objectAnimatorX3, objectAnimatorY3);
        scaleSet3.setDuration(200);
        scaleSet3.start();
        // Adding the listener after start() still works because the set only ends on a later
        // frame.
        scaleSet3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the motion the card gets front-size layout params. Its scale and
                // translation keep it in the back slot.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1, height1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                view1to3.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    // 2号到1号
    private void Animation2to1(final LinearLayout view2to1) {
        // Moves the middle card to the front over 200 ms, undoing the 0.94 scale, 0.7 alpha and
        // sign1s2 lift.
        AnimationUtils.getOnceAnimation(view2to1, "translationY", -sign1s2, 0, 200);
        AnimationUtils.getOnceAnimationAlpha(view2to1, "alpha", 0.7f, 1, 1, 200);
        ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(view2to1, "scaleX", 0.94f, 1);
        ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(view2to1, "scaleY", 0.94f, 1);
        AnimatorSet scaleSet1 = new AnimatorSet();
        scaleSet1.playTogether(objectAnimatorX1, objectAnimatorY1);
        scaleSet1.setDuration(200);
        scaleSet1.start();
        scaleSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1, height1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                view2to1.setLayoutParams(layoutParams);
                // Only the card arriving in front has its background set here; the other two
                // transitions leave the background as it was.
                view2to1.setBackgroundResource(R.drawable.ll_agreement_bg);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    // 3号到2号
    private void Animation3to2(final LinearLayout view3to2) {
        // Moves the back card into the middle slot: translation goes from -sign1s3 to -sign1s2,
        // scale from 0.88 to 0.94 and alpha from 0.4 to 0.7.
        AnimationUtils.getOnceAnimation(view3to2, "translationY", -sign1s3, -sign1s2, 200);
        AnimationUtils.getOnceAnimationAlpha(view3to2, "alpha", 0.4f, 0.7f, 0.7f, 200);
        ObjectAnimator objectAnimatorX2 = ObjectAnimator.ofFloat(view3to2, "scaleX", 0.88f, 0.94f);
        ObjectAnimator objectAnimatorY2 = ObjectAnimator.ofFloat(view3to2, "scaleY", 0.88f, 0.94f);
        AnimatorSet scaleSet2 = new AnimatorSet();
        scaleSet2.playTogether(objectAnimatorX2, objectAnimatorY2);
        scaleSet2.setDuration(200);
        scaleSet2.start();
        scaleSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1, height1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                view3to2.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void initView() {
        sortunderstand_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar closes the screen through the overridden finish, so it plays
                // the slide-out animation.
                finish();
            }
        });

        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Horizontal travel is tested before vertical, but all four directions trigger the
                // same switch, so the direction only changes the log line.
                if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
                    // 向左滑...
                    Log.i("xjs", "<--- left, left, go go go");
                    switchAnimation();
                    return true;
                } else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
                    // 向右滑...
                    Log.i("xjs", "right, right, go go go --->");
                    switchAnimation();
                    return true;
                } else if (e1.getY() - e2.getY() > FLIP_DISTANCE) {
                    // 向上滑...
                    Log.i("xjs", "向上滑...");
                    switchAnimation();
                    return true;
                } else if (e2.getY() - e1.getY() > FLIP_DISTANCE) {
                    // 向下滑...
                    Log.i("xjs", "向下滑...");
                    switchAnimation();
                    return true;
                } else {
                    // Flings shorter than FLIP_DISTANCE on both axes are only logged and not
                    // consumed.
                    Log.d("TAG", "" + e2.getX() + " " + e2.getY());
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });

        // Every card keeps the full screen width and a 473dp height as layout size; the smaller
        // slots come only from scaling.
        width1 = UIHelper.getScreenWidth(this);
        width2 = width1 * 94 / 100;
        width3 = width1 * 88 / 100;
        height1 = UIHelper.dip2px(this, 473);
        height2 = height1 * 94 / 100;
        height3 = height1 * 88 / 100;

        // 反转视图...
        sortundersand_rl.removeView(understand1);
        sortundersand_rl.removeView(understand2);
        sortundersand_rl.removeView(understand3);
        // Adding understand1 last makes the RelativeLayout draw it above the other two, which is
        // the front card.
        sortundersand_rl.addView(understand3);
        sortundersand_rl.addView(understand2);
        sortundersand_rl.addView(understand1);

        // 动画开始...

        // 1号到2号
        sign1s2 = UIHelper.dip2px(this, 16) + (height1 - height2) / 2;
        sign3s2 = sign1s3 - sign1s2;
        // sign1s2 lifts the scaled card so its top edge shows 16dp above the front card's top:
        // scaling about the default centre pivot lowers the top by (height1 - height2) / 2, which
        // the offset cancels. Example: if height1 is 946 px, height2 is 889, (946 - 889) / 2 = 28,
        // and with 16dp as 32 px sign1s2 is 60.
        AnimationUtils.getOnceAnimation(understand2, "translationY", 0, -sign1s2, 1);
        AnimationUtils.getOnceAnimationAlpha(understand2, "alpha", 1, 0.7f, 0.7f, 1);
        ObjectAnimator objectAnimatorX2 = ObjectAnimator.ofFloat(understand2, "scaleX", 1, 0.94f);
        ObjectAnimator objectAnimatorY2 = ObjectAnimator.ofFloat(understand2, "scaleY", 1, 0.94f);
        AnimatorSet scaleSet2 = new AnimatorSet();
        scaleSet2.playTogether(objectAnimatorX2, objectAnimatorY2);
        // The 1 ms duration makes this set-up finish at once, so the cards open already in their
        // stacked poses rather than animating into them.
        scaleSet2.setDuration(1);
        scaleSet2.start();

        // 到3号...
        sign1s3 = UIHelper.dip2px(this, 28) + (height1 - height3) / 2;
        // Same rule for the back slot with 28dp: height1 946 gives height3 832, (946 - 832) / 2 =
        // 57, and with 28dp as 56 px sign1s3 is 113.
        AnimationUtils.getOnceAnimation(understand3, "translationY", 0, -sign1s3, 1);
        AnimationUtils.getOnceAnimationAlpha(understand3, "alpha", 1, 0.4f, 0.4f, 1);
        ObjectAnimator objectAnimatorX3 = ObjectAnimator.ofFloat(understand3, "scaleX", 1, 0.88f);
        ObjectAnimator objectAnimatorY3 = ObjectAnimator.ofFloat(understand3, "scaleY", 1, 0.88f);
        AnimatorSet scaleSet3 = new AnimatorSet();
        scaleSet3.playTogether(objectAnimatorX3, objectAnimatorY3);
        scaleSet3.setDuration(1);
        scaleSet3.start();

        btn_sortunder_createalbum.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The 500 ms delay postpones the move to CreateZoneActivity; finish() right after
                // startActivity removes this screen from the back stack.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    public void run() {
                        startActivity(new Intent(SortUnderStandActivity.this, CreateZoneActivity.class));
                        overridePendingTransition(R.anim.slide_bottom_in, 0);
                        finish();
                    }
                };
                handler.postDelayed(runnable, 500);  // 延时500毫秒
            }
        });

        // Runs last, after the cards are set up; the count arrives asynchronously and may fill the
        // tip later.
        showYiNianUserNum();
    }

    /**
     * 左右滑动的时候切换一个动画就好了。。。
     */
    private void switchAnimation() {
        // NowNum is incremented first, so the first fling uses case 1. Each case sends the front
        // card back, the back card to the middle and the middle card forward, then re-adds the
        // views back to front. Trace, listed front to back: start 1,2,3; the first fling gives
        // 2,3,1; the second 3,1,2; the third, 3 % 3 == 0, restores 1,2,3.
        NowNum++;
        switch (NowNum % 3) {
            case 0:
                // 0号或者滑动3次
                Animation1to3(understand3);
                Animation3to2(understand2);
                Animation2to1(understand1);
                // Removing and re-adding only changes drawing order; translation, scale and alpha
                // are properties of each view and stay with it.
                sortundersand_rl.removeView(understand1);
                sortundersand_rl.removeView(understand2);
                sortundersand_rl.removeView(understand3);
                sortundersand_rl.addView(understand3);
                sortundersand_rl.addView(understand2);
                sortundersand_rl.addView(understand1);
                break;
            case 1:
                // 1号或者滑动1次
                Animation1to3(understand1);
                Animation3to2(understand3);
                Animation2to1(understand2);
                sortundersand_rl.removeView(understand1);
                sortundersand_rl.removeView(understand2);
                sortundersand_rl.removeView(understand3);
                sortundersand_rl.addView(understand1);
                sortundersand_rl.addView(understand3);
                sortundersand_rl.addView(understand2);
                break;
            case 2:
                // 2号或者滑动2次
                Animation1to3(understand2);
                Animation3to2(understand1);
                Animation2to1(understand3);
                sortundersand_rl.removeView(understand1);
                sortundersand_rl.removeView(understand2);
                sortundersand_rl.removeView(understand3);
                sortundersand_rl.addView(understand2);
                sortundersand_rl.addView(understand1);
                sortundersand_rl.addView(understand3);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // An activity only receives touches that no child view consumed; each of them goes to
        // mDetector, whose return tells whether a fling switched the cards.
        return mDetector.onTouchEvent(touchevent);
    }

    private void showYiNianUserNum() {
        StringRequest stringRequest = new StringRequest("https://api.app-server.example/YinianProject/yinian/getCountPeople")
                .setMethod(HttpMethods.Get)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only code 0 counts as success; the number comes from the first
                            // object of the data array.
                            int CODE = jsonObject.optInt("code");
                            if (CODE == 0) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                                int count = jsonObject1.optInt("count");
                                // A count of zero, or a missing count that optInt turns into 0,
                                // leaves the layout's own tip text; a count of 1200 shows
                                // "1200位用户".
                                if (count != 0) {
                                    understand1_tip.setText(count + "位用户");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        super.onFailure(e, response);
                    }
                });
        // liteHttp is inherited, not declared here; the request runs asynchronously and reports to
        // the listener above.
        liteHttp.executeAsync(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to analytics is the simple class name, matched by onPageEnd in
        // onPause.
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
    public void finish() {
        super.finish();
        // Called after super.finish() so closing through finish() uses silde_bottom_out as the
        // exit animation, with no enter animation for the screen below.
        overridePendingTransition(0, R.anim.silde_bottom_out);
    }
}
