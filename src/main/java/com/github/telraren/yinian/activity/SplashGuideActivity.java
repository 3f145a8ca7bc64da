/*
 * Runs a one-time, four-page introduction before login. Each page has its own scaled transition, a
 * row of indicator dots and a title that follows the selected page. onPageSelected stores the page
 * index in pos, and the touch listener reads it. The same handler moves the dot, shows the start
 * button only on the last page and swaps the title. The start button and the skip image both store
 * the "splashGuide" flag, open the two login screens and finish. The pages only appear once
 * initNewUserData fills the adapter, after it has been attached to the pager.
 */
package com.github.telraren.yinian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.ElseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.TransPagerAdapter;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.view.YNTransViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 开场引导页
 */
public class SplashGuideActivity extends ElseActivity {

    private YNTransViewPager mViewPager;
    private LinearLayout mPagerIndicator;
    private TransPagerAdapter mPagerAdapter;
    private TextView tv_new_album_guide;
    private ImageView iv_skip;
    private TextView iv_top;
    /**
     * Indexed by page position 0 to 3 in onPageSelected. It must stay the same length as the four
     * dots and the four images in initNewUserData, or a page change will index out of range.
     */
    private String[] tittles = new String[] { "· 私密安全 ·", "· 小圈子 ·",
            "· 永久储存 ·", "· 个性化打印 ·" };
    /**
     * Index of the last selected page. It is written only by onPageSelected and starts at 0, which
     * matches the first page.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashguide);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the guide can only be left through the start button or the
        // skip image. Every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ?
                true : super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mViewPager = (YNTransViewPager) findViewById(R.id.transviewpager);
        mPagerIndicator = (LinearLayout) findViewById(R.id.viewGroup);
        tv_new_album_guide = (TextView) findViewById(R.id.tv_new_album_guide);
        iv_top = (TextView) findViewById(R.id.iv_top);
        iv_skip = (ImageView) findViewById(R.id.iv_skip);
        iv_top.setTypeface(Typeface.createFromAsset(getAssets(),
                "fzqk.ttf"));
        // This handler and the skip handler below do the same three steps. Keep them identical so
        // that both ways out leave the same stored flag and open the same screens.
        tv_new_album_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标记启动引导页已经走过了
                SpUtils.put(SplashGuideActivity.this, "splashGuide", true);
                // The flag is written before the screens are launched and before finish(), so it
                // is stored even if this activity is torn down right after.
                intent2Activity(LoginActivity2.class);
                intent2Activity(LoginChooseActivity2.class);
                finish();
            }
        });
        iv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标记启动引导页已经走过了
                SpUtils.put(SplashGuideActivity.this, "splashGuide", true);
                intent2Activity(LoginActivity2.class);
                intent2Activity(LoginChooseActivity2.class);
                finish();
            }
        });
        mViewPager.setSpeedScroller(1);
        // The bitmap is decoded only to read its width and height, so each dot button is exactly
        // the size of the indicator drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.newuswe_unselected);
        // One dot is created per page. The count 4 is repeated in the reset loop in
        // onPageSelected, in tittles and in the image list, so all of them must change together.
        for (int i = 0; i < 4; i++) {
            Button bt = new Button(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    bitmap.getWidth(), bitmap.getHeight());
            // setMargins takes pixels, so the 15 px gap between dots does not scale with screen
            // density.
            layoutParams.setMargins(15, 0, 0, 0);
            bt.setLayoutParams(layoutParams);
            // The first dot starts selected because the pager opens on page 0, and ViewPager does
            // not call onPageSelected for that initial page.
            if (i == 0) {
                bt.setBackgroundResource(R.drawable.newuswe_selected);
            } else {
                bt.setBackgroundResource(R.drawable.newuswe_unselected);
            }
            mPagerIndicator.addView(bt);
        }
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        // Touches that land on the surrounding container are handed to the pager. A swipe next to
        // the visible page still turns pages.
        findViewById(R.id.transpage_container).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return mViewPager.dispatchTouchEvent(event);
                    }
                });

        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift while page index 2 is selected, the pager jumps to index 3.
                // Returning false leaves the touch to the pager's normal handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        if (pos == 2) {
                            mViewPager.setCurrentItem(3);
                        }
                        break;
                }
                return false;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pos = position;
                // All dots are reset first and then only the dot at position is highlighted, so
                // exactly one dot is ever selected. getChildAt(position) relies on position being
                // below 4.
                for (int i = 0; i < 4; i++) {
                    mPagerIndicator.getChildAt(i).
                            setBackgroundResource(R.drawable.newuswe_unselected);
                }
                ((Button) mPagerIndicator.getChildAt(position)).
                        setBackgroundResource(R.drawable.newuswe_selected);

                // The start button is visible only on the last page, index 3. It is hidden on
                // every other page, including when the user swipes back from the last one.
                if (position == 3) {
                    tv_new_album_guide.setVisibility(View.VISIBLE);
                } else {
                    tv_new_album_guide.setVisibility(View.GONE);
                }
                iv_top.setText(tittles[position]);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mPagerAdapter = new TransPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        initNewUserData();
    }

    private void initNewUserData() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(R.drawable.direction1);
        list.add(R.drawable.direction2);
        list.add(R.drawable.direction3);
        list.add(R.drawable.direction4);
        // The off-screen limit equals the page count, so all four pages stay attached and the
        // neighbours on both sides can be drawn scaled.
        mViewPager.setOffscreenPageLimit(list.size());
        mPagerAdapter.addAll(list);
    }
    
    /**
     * Shrinks pages as they move away from the centre. MAX_SCALE is the size of the centred page
     * and MIN_SCALE the size at one full page offset.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {
        public static final float MAX_SCALE = 1.0f;
        public static final float MIN_SCALE = 0.9f;

        @Override
        public void transformPage(View view, float position) {
            // Clamping keeps the factor inside [MIN_SCALE, MAX_SCALE]. scale = 0.9 + (1 -
            // |position|) * 0.1, so position 0 gives 1.0, ±0.5 gives 0.95, and ±1 or beyond gives
            // 0.9.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                position = -1;
            } else if (position > 1) { // (1,+Infinity]
                // This page is way off-screen to the right.
                position = 1;
            }

            // Modify the default slide transition to
            // shrink the page as well
            float scaleFactor = MIN_SCALE + (position < 0 ? 1 + position
                    : 1 - position)
                    * (MAX_SCALE - MIN_SCALE);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Below KitKat the parent is asked to lay out again so that the scale change is
            // redrawn during the scroll.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.getParent().requestLayout();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking by MobclickAgent starts here and is closed by the matching onPageEnd in
        // onPause.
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
