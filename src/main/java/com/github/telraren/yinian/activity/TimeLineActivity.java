/*
 * Hosts AlbumStatusFragment under a styled title and overlays a three-step guide on top of it. The
 * guide is shown only when a "lead" broadcast arrives and the "TimeLineLead" preference is still
 * false. Each skip image hides the current step's three images and shows the next step's. The last
 * skip hides the overlay and stores the flag as true, so later "lead" broadcasts keep it hidden.
 * The screen also reports how long it stayed visible by broadcasting "record" from onPause.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.fragment.AlbumStatusFragment;
import com.github.telraren.yinian.util.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class TimeLineActivity extends AppCompatActivity {
    private RelativeLayout rl_lead;
    private ImageView iv_skip, iv_share_long, iv_skip2, iv_first_circle, iv_share_all,
            iv_skip_all, iv_first_circle_all, iv_share_qrcode, iv_third_circle, iv_back;
    /**
     * Read from SpUtils in initView and set true after the last guide step. The receiver checks it
     * to decide whether to show the guide.
     */
    private boolean timeLineLead;
    /**
     * Set on every resume, so each onPause reports only the time since the latest resume.
     */
    private long fristTime;
    private TextView tv_time_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_line);
        // Registered in onCreate and removed in onDestroy, so "lead" broadcasts are handled even
        // while the activity is paused. The two calls must stay paired.
        registBroadcastReceiver();
        initView();
    }

    private void registBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lead");
        //注册广播
        this.registerReceiver(MyReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(MyReceiver);

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_time_line = (TextView) findViewById(R.id.tv_time_line);
        // Loads the custom font from the app's assets and applies it to the title text.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fzqk.ttf");
        tv_time_line.setTypeface(typeface);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added into fl_contaier on every onCreate.
        fragmentTransaction.add(R.id.fl_contaier, new AlbumStatusFragment()).commit();
        rl_lead = (RelativeLayout) findViewById(R.id.rl_lead);
        // Read once here. If it is already true, any "lead" broadcast only hides rl_lead.
        timeLineLead = SpUtils.getBoolean(this, "TimeLineLead");
        iv_skip = (ImageView) findViewById(R.id.iv_skip);
        iv_share_long = (ImageView) findViewById(R.id.iv_share_long);
        iv_first_circle = (ImageView) findViewById(R.id.iv_first_circle);
        iv_share_all = (ImageView) findViewById(R.id.iv_share_all);
        iv_skip_all = (ImageView) findViewById(R.id.iv_skip_all);
        iv_first_circle_all = (ImageView) findViewById(R.id.iv_first_circle_all);
        iv_share_qrcode = (ImageView) findViewById(R.id.iv_share_qrcode);
        iv_third_circle = (ImageView) findViewById(R.id.iv_third_circle);
        iv_skip2 = (ImageView) findViewById(R.id.iv_skip2);

        // First skip: hides step one (skip, long share, first circle) and shows step two (second
        // skip, QR share, third circle).
        iv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_skip.setVisibility(View.GONE);
                iv_share_long.setVisibility(View.GONE);
                iv_first_circle.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://2130837753", iv_skip2);
                iv_skip2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://2130838275", iv_share_qrcode);
                iv_share_qrcode.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://2130838042", iv_third_circle);
                iv_third_circle.setVisibility(View.VISIBLE);

            }
        });

        // Second skip: hides every step-one and step-two view and shows the three step-three
        // images.
        iv_skip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_skip2.setVisibility(View.GONE);
                iv_share_long.setVisibility(View.GONE);
                iv_first_circle.setVisibility(View.GONE);
                iv_third_circle.setVisibility(View.GONE);
                iv_share_qrcode.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://2130837725", iv_skip_all);
                iv_skip_all.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://2130838777", iv_share_all);
                iv_share_all.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("drawable://2130838776", iv_first_circle_all);
                iv_first_circle_all.setVisibility(View.VISIBLE);

            }
        });

        // Final skip: hides the whole overlay and stores TimeLineLead as true so the guide does
        // not show again on later visits.
        iv_skip_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_skip_all.setVisibility(View.GONE);
                iv_share_all.setVisibility(View.GONE);
                iv_first_circle_all.setVisibility(View.GONE);
                rl_lead.setVisibility(View.GONE);
                timeLineLead = true;
                SpUtils.put(TimeLineActivity.this, "TimeLineLead", timeLineLead);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        Intent mIntent = new Intent("record");
        mIntent.putExtra("key", "timeAxis_3");
        // Sends the visible time in milliseconds, narrowed to int. For example, resuming at 1000
        // and pausing at 6500 reports 5500 under key "timeAxis_3".
        mIntent.putExtra("value", new Long(System.currentTimeMillis() - fristTime).intValue());
        sendBroadcast(mIntent);
    }

    BroadcastReceiver MyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "lead":
                    // The guide starts at step one each time a "lead" broadcast arrives before the
                    // final skip.
                    if (!timeLineLead) {
                        rl_lead.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("drawable://2130837753", iv_skip);
                        iv_skip.setVisibility(View.VISIBLE);
                        // The long share image is loaded with Glide at a 0.8 thumbnail scale,
                        // while the other guide images go through ImageLoader.
                        Glide.with(TimeLineActivity.this).load
                                (R.drawable.ctfx_tupian).thumbnail(0.8f).into(iv_share_long);
                        iv_share_long.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("drawable://2130837751", iv_first_circle);
                        iv_first_circle.setVisibility(View.VISIBLE);
                    } else {
                        rl_lead.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    };
}
