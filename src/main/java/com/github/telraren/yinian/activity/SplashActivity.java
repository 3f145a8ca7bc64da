/*
 * Launch screen. It starts the local MD5 scan service, reads the saved login id and key, and fills
 * the page with a daily text, an optional cached image and today's date. Four staged animations
 * are posted to a Handler. After 4000 ms, or at once when the skip button is tapped, the same
 * routing runs: with a usable id, it stores the id and key in the application and opens
 * MainActivity, adding YNCodeLockActivity on top when the lock flag is set; without one, it opens
 * the login screen or the welcome guide. Push service setup also happens here.
 */
package com.github.telraren.yinian.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.datas.CommonConstants;
import com.github.telraren.yinian.service.DemoPushService;
import com.github.telraren.yinian.service.ScanLocalMd5Service;
import com.github.telraren.yinian.util.AnimationUtils;
import com.github.telraren.yinian.util.SpUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.YNDoSecretUtils;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**欢迎界面
 *
 */
public class SplashActivity extends ElseActivity {

    /**
     * Login preferences taken from the application in onCreate and read once for the id and key.
     */
    private SharedPreferences sp_login;

    @ViewInject(R.id.iv_splash_start1)
    private TextView iv_splash_start1;

    @ViewInject(R.id.iv_splash_start2)
    private ImageView iv_splash_start2;

    @ViewInject(R.id.iv_splash_start2_qg)
    private ImageView iv_splash_start2_qg;

    @ViewInject(R.id.iv_splash_start3)
    private ImageView iv_splash_start3;

    @ViewInject(R.id.iv_splash_start4)
    private LinearLayout iv_splash_start4;

    @ViewInject(R.id.iv_splash_skip)
    private ImageView iv_splash_skip;

    @ViewInject(R.id.splash_day)
    private TextView splash_day;
    @ViewInject(R.id.splash_year)
    private TextView splash_year;
    @ViewInject(R.id.splash_mouth)
    private TextView splash_mouth;
    /*登录信息暂存*/
    private String uuid,user_info_key;

    /*判断方法及动画专用*/
    private static final int WHAT_INTENT2MAIN = 2;
    /**
     * The what codes only need to differ from each other; handleMessage switches on them, and the
     * skip button removes WHAT_LOGIN by value.
     */
    private static final int WHAT_INTENT2LOGINCHOOSE = 4;

    private static final int WHAT_ANIMATION1 = 5;
    private static final int WHAT_ANIMATION2 = 6;
    private static final int WHAT_ANIMATION3 = 7;
    private static final int WHAT_ANIMATION4 = 8;
    private static final int WHAT_LOGIN = 10;

    /*设置Handler处理消息队列*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every step runs on the main thread. Animation codes only reveal and animate views,
            // while WHAT_LOGIN and the two intent codes route away from this screen.
            switch (msg.what) {
                case WHAT_ANIMATION1:
                    iv_splash_start1.setVisibility(View.VISIBLE);
                    // The text fades from alpha 0 to 1 over 1370 ms.
                    AnimationUtils.getOnceAnimation(iv_splash_start1, "alpha", 0, 1, 1370);
                    break;
                case WHAT_ANIMATION2:
                    iv_splash_start2.setVisibility(View.VISIBLE);
                    iv_splash_start2_qg.setVisibility(View.VISIBLE);
                    AnimationUtils.getOnceAnimation(iv_splash_start2, "alpha", 0, 1, 640);
                    AnimationUtils.getOnceAnimation(iv_splash_start2_qg, "alpha", 0, 1, 640);

                    // While the 640 ms fade runs, the image also grows by 5% on both axes over
                    // 4000 ms.
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(iv_splash_start2,
                            "scaleX", 1f, 1.05f);
                    ObjectAnimator animator4 = ObjectAnimator.ofFloat(iv_splash_start2,
                            "scaleY", 1f, 1.05f);

                    AnimatorSet animSet3 = new AnimatorSet();
                    animSet3.playTogether(animator3, animator4);
                    animSet3.setDuration(4000);
                    animSet3.start();
                    break;
                case WHAT_ANIMATION3:
                    iv_splash_start3.setVisibility(View.VISIBLE);
                    // Moves the view up by 27 pixels over 4000 ms.
                    AnimationUtils.getOnceAnimation(iv_splash_start3, "translationY", 0, -27, 4000);//飘动效果
                    break;
                case WHAT_ANIMATION4:
                    iv_splash_skip.setVisibility(View.VISIBLE);
                    iv_splash_start4.setVisibility(View.VISIBLE);
                    // A quick 130 ms fade-in runs alongside a 29-pixel upward drift over 2960 ms;
                    // this case also makes the skip button visible.
                    AnimationUtils.getOnceAnimation(iv_splash_start4, "alpha", 0, 1, 130);
                    AnimationUtils.getOnceAnimation(iv_splash_start4, "translationY", 0,
                            -29, 2960);//飘动效果
                    break;
                case WHAT_LOGIN:
                    // An empty id and the string "0" both count as logged out. Otherwise uuid must
                    // parse as an int, because setCurID takes Integer.parseInt(uuid).
                    if (StringUtils.isEmpty(uuid) || uuid.equals("0")) {
                        //没有登录用户信息，跳转到登录页
                        handler.sendEmptyMessage(WHAT_INTENT2LOGINCHOOSE);
                    } else {
                        //直接跳转
                        application.setCurID(Integer.parseInt(uuid));
                        application.setUser_info_key(user_info_key);
                        handler.sendEmptyMessage(WHAT_INTENT2MAIN);
                    }
                    break;

                case WHAT_INTENT2MAIN:
                    // MainActivity starts first and the lock screen second, so the lock sits on
                    // top and finishing it reveals MainActivity. The splash then finishes so back
                    // does not return here.
                    intent2Activity(MainActivity.class);

                    SharedPreferences sharedPreferences = getSharedPreferences("mypassword", Context.MODE_PRIVATE);
                    if (sharedPreferences.getBoolean("numcodepasswordbb",false)){
                        intent2Activity(YNCodeLockActivity.class);
                    }
                    finish();
                    break;
                case WHAT_INTENT2LOGINCHOOSE:
                    // The "welcomeGuide" flag picks between the login screen (true) and the
                    // welcome guide (false); "welcomeGuidestart" is set to false only on the guide
                    // path.
                    if (SpUtils.getBoolean(SplashActivity.this, "welcomeGuide")) {
                        intent2Activity(LoginMainActivity.class);
                        finish();
                    } else {
                        SpUtils.put(SplashActivity.this, "welcomeGuidestart", false);
                        intent2Activity(WelcomeActivity.class);
                        finish();
                    }
                    break;
                default:
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //启动本地MD5扫描服务
        Intent intent = new Intent(this, ScanLocalMd5Service.class);
        intent.setAction("scanstart");
        startService(intent);

        // Automatic activity duration tracking is turned off; pages are counted by the onPageStart
        // and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        setContentView(R.layout.yn_activity_splash);
        //找出所有被@ViewInject标注的view
        x.view().inject(this);

        // Must run after inject and before the id lookups, which read from this preferences
        // object.
        sp_login = application.getSp_login();

        /*获取保存好的用户ID*/
        uuid = YNDoSecretUtils.getSecretStr(sp_login.
                getString(getString(R.string.LID), ""));
        // Both stored strings go through YNDoSecretUtils.getSecretStr; a missing key reaches that
        // call as the "" default.
        user_info_key = YNDoSecretUtils.getSecretStr(sp_login.
                getString(getString(R.string.USER_INFO_KEY), ""));

        initAnimation();
        // Routing waits 4000 ms, so the animations (the last one starts at 1340 ms) play first.
        // The skip button routes at once and takes this message off the queue.
        handler.sendEmptyMessageDelayed(WHAT_LOGIN, 4000);

        // 注册个推推送服务
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
    }

    /**初始化启动页内容与动画*/
    private void initAnimation() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(new Date().getTime());
        // Today as yyyy-MM-dd, compared below with the stored "newtodayDate" and "newTomorrowDate"
        // strings.
        String date = formatter.format(curDate);

        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
        // The (long) cast makes 24*60*60*1000 = 86,400,000 ms a long before the addition. tomorrowDate is
        // the day after today in yyyy-MM-dd.
        String tomorrowDate = sdf.format(new Date(System.currentTimeMillis() + (long) 24 * 60 * 60 * 1000));//一天后

        String todayText = "";

        // A match on "newtodayDate" uses "newtodayText" and the cached jpg named after today; a
        // match on "newTomorrowDate" uses "newTomorrowText" and the jpg named by tomorrowDate.
        // With neither match, todayText stays "" and the default line is shown.
        if (date.equals(SpUtils.getString(this, "newtodayDate"))){
            todayText = SpUtils.getString(this, "newtodayText");

            String diskCacheFloder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.yiniantodayshow/" + date + ".jpg";
            File internetFile = new File(diskCacheFloder);
            // The cached image is loaded only when the file exists; otherwise iv_splash_start2
            // keeps whatever the layout gives it.
            if (internetFile.exists()){
                Glide.with(this).load("file:///" + diskCacheFloder).into(iv_splash_start2);
            }
        } else if (date.equals(SpUtils.getString(this, "newTomorrowDate"))){
            todayText = SpUtils.getString(this, "newTomorrowText");
            String diskCacheFloder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.yiniantodayshow/" + tomorrowDate + ".jpg";
            File internetFile = new File(diskCacheFloder);
            if (internetFile.exists()){
                Glide.with(this).load("file:///" + diskCacheFloder).into(iv_splash_start2);
            }
        }

        if (!StringUtils.isEmpty(todayText)){
            iv_splash_start1.setText(todayText);
        } else {
            iv_splash_start1.setText("我遇见你，我记得你，这座城市天生就适合谈恋爱，你天生就适合我的灵魂");
        }

        // Day and year share splash_day.ttf while the month uses its own font; each call builds a
        // new Typeface from the asset.
        splash_day.setTypeface(Typeface.createFromAsset(getAssets(), "splash_day.ttf"));
        splash_year.setTypeface(Typeface.createFromAsset(getAssets(), "splash_day.ttf"));
        splash_mouth.setTypeface(Typeface.createFromAsset(getAssets(), "splash_mouth.ttf"));
        Date da = new Date(System.currentTimeMillis());
        String s = new SimpleDateFormat("yyyy-MM-dd").format(da);
        // Splitting "yyyy-MM-dd" on "-" puts the year at index 0 and the zero-padded day at index
        // 2, for example "07".
        splash_year.setText(s.split("-")[0]);
        // getMonth() is zero-based (January is 0), so mouthlist needs entries at indexes 0 to 11.
        splash_mouth.setText(CommonConstants.mouthlist[da.getMonth()]);
        splash_day.setText(s.split("-")[2]);

        // The skip button shows an animated GIF whose source data is cached on disk.
        Glide.with(this).load(R.drawable.iv_splash_skip).asGif().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_splash_skip);
        iv_splash_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the delayed WHAT_LOGIN keeps routing from running a second time after a
                // tap; the branch below repeats WHAT_LOGIN's decision.
                handler.removeMessages(WHAT_LOGIN);
                if (StringUtils.isEmpty(uuid) || uuid.equals("0")) {
                    //没有登录用户信息，跳转到登录页
                    handler.sendEmptyMessage(WHAT_INTENT2LOGINCHOOSE);
                } else {
                    //直接跳转
                    application.setCurID(Integer.parseInt(uuid));
                    application.setUser_info_key(user_info_key);
                    handler.sendEmptyMessage(WHAT_INTENT2MAIN);
                }
            }
        });

        // Timeline: text at 0 ms, main image and third view at 330 ms, fourth view and skip button
        // at 1340 ms.
        handler.sendEmptyMessageDelayed(WHAT_ANIMATION1, 0);//登录样式1
        handler.sendEmptyMessageDelayed(WHAT_ANIMATION2, 330);//登录样式1

        handler.sendEmptyMessageDelayed(WHAT_ANIMATION3, 330);//登录样式2

        handler.sendEmptyMessageDelayed(WHAT_ANIMATION4, 1340);//登录样式3
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
