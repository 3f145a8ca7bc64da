/*
 * Runs a four-page guide in a ViewPager and animates images that sit in the activity's own layout
 * rather than inside the pages. onCreate builds the fragment list, hands it to GuideAdapter, and
 * installs HKTransformer and a page-change listener. The transformer reads each page's scroll
 * position, keeps the first page's position in currentPosition, and uses that value to choose
 * which title and content images slide and fade. The listener recolours and resizes the four
 * indicator dots while the user drags. When the last page is selected and a stored flag is still
 * false, it sends a broadcast and sets the flag.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.fragment.GuideFragment1;
import com.github.telraren.yinian.fragment.GuideFragment2;
import com.github.telraren.yinian.fragment.GuideFragment3;
import com.github.telraren.yinian.fragment.GuideFragment4;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends FragmentActivity {
    
    /**
     * onCreate fills this in page order and GuideAdapter serves it, so its four entries fix the
     * page count at four.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    private ViewPager viewpager;
    /**
     * The first page's fragment. HKTransformer compares each page view against this fragment's
     * view to find the first page, and GuideAdapter replaces it when the pager supplies a
     * different instance.
     */
    private GuideFragment1 fragment01;
    private ImageView guide1_title,guide2_title,guide3_title,guide1_content,guide2_content,guide3_content;
    /**
     * The first page's scroll position as last reported to HKTransformer. It is 0 while that page
     * is shown and falls toward -3 as later pages come in, so its range tells which pair of pages
     * is on screen.
     */
    private float currentPosition=0;
    private ImageView indicator_iv1,indicator_iv2,indicator_iv3,indicator_iv4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        
        fragment01=new GuideFragment1();
        fragmentList.add(fragment01);
        fragmentList.add(new GuideFragment2());
        fragmentList.add(new GuideFragment3());
        fragmentList.add(new GuideFragment4());
        
        viewpager= (ViewPager) findViewById(R.id.viewpager);
        
        guide1_title = (ImageView) findViewById(R.id.guide1_title);
        guide2_title = (ImageView) findViewById(R.id.guide2_title);
        guide3_title = (ImageView) findViewById(R.id.guide3_title);
        
        guide1_content= (ImageView) findViewById(R.id.guide1_content);
        guide2_content = (ImageView) findViewById(R.id.guide2_content);
        guide3_content = (ImageView) findViewById(R.id.guide3_content);
        
        indicator_iv1= (ImageView) findViewById(R.id.indicator_iv1);
        indicator_iv2= (ImageView) findViewById(R.id.indicator_iv2);
        indicator_iv3= (ImageView) findViewById(R.id.indicator_iv3);
        indicator_iv4= (ImageView) findViewById(R.id.indicator_iv4);
        
        // A limit of 3 keeps all four pages alive, so the first page stays attached and is still
        // passed to the transformer while the last page is shown.
        viewpager.setOffscreenPageLimit(3);
        viewpager.setAdapter(new GuideAdapter(getSupportFragmentManager()));
        viewpager.setPageTransformer(true,new HKTransformer());
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Holds the previous positionOffsetPixels, which is compared with the current value to
            // tell the drag direction. Starting at -1 makes the first moving event count as a
            // forward drag.
            private int lastValue = -1;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
                if(positionOffset!=0){
                    // If the pixel offset did not grow, the drag is heading back to page position,
                    // so that page's dot turns yellow and the next dot gray. A growing offset does
                    // the opposite. Only positions 0 to 2 occur, because the last page has no page
                    // after it.
                    if(lastValue>= positionOffsetPixels){
                        switch (position){
                            case 0:
                                indicator_iv1.setImageResource(R.drawable.iv_yellow_round);
                                indicator_iv2.setImageResource(R.drawable.iv_gray_round);
                                break;
                            case 1:

                                indicator_iv2.setImageResource(R.drawable.iv_yellow_round);
                                indicator_iv3.setImageResource(R.drawable.iv_gray_round);
                                break;
                            case 2:
                                indicator_iv3.setImageResource(R.drawable.iv_yellow_round);
                                indicator_iv4.setImageResource(R.drawable.iv_gray_round);
                                break;
                        }

                    }else if(lastValue< positionOffsetPixels){
                        switch (position){
                            case 0:
                                indicator_iv1.setImageResource(R.drawable.iv_gray_round);
                                indicator_iv2.setImageResource(R.drawable.iv_yellow_round);
                                break;
                            case 1:

                                indicator_iv2.setImageResource(R.drawable.iv_gray_round);
                                indicator_iv3.setImageResource(R.drawable.iv_yellow_round);
                                break;
                            case 2:
                                indicator_iv3.setImageResource(R.drawable.iv_gray_round);
                                indicator_iv4.setImageResource(R.drawable.iv_yellow_round);
                                break;
                        }

                    }
                }
                // This is saved on every call, including offset 0, so the direction test always
                // compares consecutive events.
                lastValue= positionOffsetPixels;
                if(positionOffset>0){
                    switch (position){
                        case 0:
                            // The dot being left shrinks and the next dot grows by the same share
                            // of dip2px(8). At positionOffset 0.5, the first gets dip2px(14) minus
                            // half of dip2px(8) and the second gets dip2px(6) plus that half.
                            // Their total width therefore stays about the same, apart from int
                            // truncation.
                            int w1=UIHelper.dip2px(WelcomeActivity.this, 14)-(int)(UIHelper.dip2px(WelcomeActivity.this, 8)*positionOffset);
                            LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(w1, LinearLayout.LayoutParams.MATCH_PARENT);
                            indicator_iv1.setLayoutParams(layoutParams1);

                            int w2=UIHelper.dip2px(WelcomeActivity.this, 6)+(int)(UIHelper.dip2px(WelcomeActivity.this, 8)*positionOffset);
                            LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(w2, LinearLayout.LayoutParams.MATCH_PARENT);
                            // Replacing the params would drop the gap before the dot, so the left
                            // margin of dip2px(4) is set again on every dot after the first.
                            layoutParams2.setMargins(UIHelper.dip2px(WelcomeActivity.this, 4),0,0,0);
                            indicator_iv2.setLayoutParams(layoutParams2);
                            break;

                        case 1:

                            int w3=UIHelper.dip2px(WelcomeActivity.this, 14)-(int)(UIHelper.dip2px(WelcomeActivity.this, 8)*positionOffset);
                            LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(w3, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams3.setMargins(UIHelper.dip2px(WelcomeActivity.this, 4),0,0,0);
                            indicator_iv2.setLayoutParams(layoutParams3);

                            int w4=UIHelper.dip2px(WelcomeActivity.this, 6)+(int)(UIHelper.dip2px(WelcomeActivity.this, 8)*positionOffset);
                            LinearLayout.LayoutParams layoutParams4=new LinearLayout.LayoutParams(w4, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams4.setMargins(UIHelper.dip2px(WelcomeActivity.this, 4),0,0,0);
                            indicator_iv3.setLayoutParams(layoutParams4);

                            break;
                        case 2:

                            int w5=UIHelper.dip2px(WelcomeActivity.this, 14)-(int)(UIHelper.dip2px(WelcomeActivity.this, 8)*positionOffset);
                            LinearLayout.LayoutParams layoutParams5=new LinearLayout.LayoutParams(w5, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams5.setMargins(UIHelper.dip2px(WelcomeActivity.this, 4),0,0,0);
                            indicator_iv3.setLayoutParams(layoutParams5);

                            int w6=UIHelper.dip2px(WelcomeActivity.this, 6)+(int)(UIHelper.dip2px(WelcomeActivity.this, 8)*positionOffset);
                            LinearLayout.LayoutParams layoutParams6=new LinearLayout.LayoutParams(w6, LinearLayout.LayoutParams.MATCH_PARENT);
                            layoutParams6.setMargins(UIHelper.dip2px(WelcomeActivity.this, 4),0,0,0);
                            indicator_iv4.setLayoutParams(layoutParams6);

                            break;
                    }

                }    
            }

            @Override
            public void onPageSelected(int position) {
                // The flag is checked first, so the broadcast and the stored true happen only
                // while getBoolean still reads false for that key.
                if (!SpUtils.getBoolean(WelcomeActivity.this, "welcomeGuidestart")) {
                    if (position == 3) {
                        WelcomeActivity.this.sendBroadcast(new Intent("updateGuideShow"));
                        SpUtils.put(WelcomeActivity.this, "welcomeGuidestart", true);
                    }
                }
                
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
    
    /**
     * Moves the activity-level guide images using the position the pager reports for each page: 0
     * is centred, negative is to the left, positive is to the right.
     */
    class HKTransformer implements ViewPager.PageTransformer{

        @Override
        public void transformPage(View page, float position) {
            // Every page passes through this method, but only the first page's position is stored.
            if(fragment01.getView()==page){
                currentPosition=position;
            }

            if(position < -1){ // [-Infinity,-1)
                // This page is way off-screen to the left.

            }else if(position <= 0){ // [-1,0]

            }else if(position <= 1){ // (0,1]
                // Only the page entering from the right, with position in (0,1], drives the
                // images; offset is how far it has come in. For example, position 0.25 gives abs
                // 0.25 and offset 0.75.
                float abs = Math.abs(position);
                float offset = 1 - abs;
                // currentPosition in (-1,0] means pages 0 and 1 are on screen. With offset 0.75,
                // the first title and content move to -900 and fade to alpha 0.25, while the
                // second pair sits at 500 on its way to 0. The third pair stays hidden in this
                // segment.
                if(-1<currentPosition &&currentPosition<=0) { //fragment0
                    guide1_title.setTranslationX(-1200*offset);
                    guide1_content.setTranslationX(-1200*offset);
                    guide1_title.setAlpha(1-offset*1);
                    guide1_content.setAlpha(1-offset*1);

                    guide2_title.setTranslationX(2000*abs);
                    guide2_content.setTranslationX(2000*abs);
                    guide3_title.setVisibility(View.GONE);
                    guide3_content.setVisibility(View.GONE);

                    if(abs>1){
                    }
                }else if(-2<currentPosition &&currentPosition<=-1){  //fragment1
                    guide3_title.setVisibility(View.VISIBLE);
                    guide3_content.setVisibility(View.VISIBLE);

                    guide2_title.setTranslationX(-1200*offset);
                    guide2_content.setTranslationX(-1200*offset);
                    guide2_title.setAlpha(1-offset*1);
                    guide2_content.setAlpha(1-offset*1);

                    guide3_title.setTranslationX(abs*2000);
                    guide3_content.setTranslationX(abs*2000);
                }else if(-3<currentPosition &&currentPosition<=-2){   //fragment2

                    // Between pages 2 and 3, only the third pair leaves; no image enters for the
                    // last page.
                    guide3_title.setTranslationX(-1200*offset);
                    guide3_content.setTranslationX(-1200*offset);
                    guide3_title.setAlpha(1-offset*1);
                    guide3_content.setAlpha(1-offset*1);


                }
            }
            else { // (1,+Infinity]
            }
        }
    }
    
    /**
     * Serves fragmentList in order, and the page count follows the list size.
     */
    class GuideAdapter extends FragmentPagerAdapter {

        public GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager can return an existing fragment for a position instead of the
            // one in fragmentList, for example after the activity is recreated. Storing that
            // instance in fragment01 keeps the transformer's view comparison matched to the page
            // actually shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof GuideFragment1) {
                fragment01 = (GuideFragment1) item;
            }
            return item;
        }
    }
}
