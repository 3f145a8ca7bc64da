/*
 * Runs the login screen: a two-page pager for WeChat login and account login, a cursor that slides
 * under the tabs, two agreement checkboxes, and the WeChat sign-in flow. The checkboxes report
 * their state outward as broadcasts, and the receiver here handles a reminder, a first-time notice
 * and the request to start WeChat login. WeChat login is a chain of callbacks: authorize, fetch
 * the profile, post it to the server, then store the user id, close any old main screen and open a
 * new one. Each failure callback in that chain dismisses the progress dialog shown when it
 * started.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.MainFragmentAdapter;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.fragment.LoginUserFragment;
import com.github.telraren.yinian.fragment.LoginWechatFragment;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.github.telraren.yinian.util.YNDoSecretUtils;
import com.github.telraren.yinian.view.OkDialog;
import com.github.telraren.yinian.view.ProgressDoDialog;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录
 */
public class LoginMainActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tab_wechat)
    private TextView tab_wechat;
    @ViewInject(R.id.tab_user)
    private TextView tab_user;
    @ViewInject(R.id.cursor)
    private ImageView cursor;// 动画图片
    @ViewInject(R.id.loginmain_select_xieyi)
    private ImageView loginmain_select_xieyi;
    @ViewInject(R.id.loginmain_tv_xieyi)
    private TextView loginmain_tv_xieyi;
    @ViewInject(R.id.loginmain_select_yinsi)
    private ImageView loginmain_select_yinsi;
    @ViewInject(R.id.loginmain_tv_yinsi)
    private TextView loginmain_tv_yinsi;
    @ViewInject(R.id.loginmain_vp)
    private ViewPager loginmain_vp;
    /**
     * Page index the cursor currently sits under; onPageSelected uses it as the animation start
     * before overwriting it.
     */
    private int currentIndex;// 当前页卡编号
    /**
     * Cursor width, 18dp converted to pixels in initView.
     */
    private int pWidth;// 位移图片宽度 px
    /**
     * Left margin that centres the cursor inside one half of the screen.
     */
    private int offset;// 动画图片偏移量
    private List<Fragment> fragments = new ArrayList<>();
    MainFragmentAdapter mViewPagerAdaper;
    /**
     * Static, so the state outlives this activity instance and other classes can read it; false
     * means the user-agreement box is ticked, true means it is cleared.
     */
    public static boolean xieyiNoSelect = false;
    /**
     * Same convention as xieyiNoSelect, for the privacy-policy box.
     */
    public static boolean yinsiNoSelect = false;
    private UMShareAPI mShareAPI = null;
    private ProgressDoDialog mProgressDialog;
    /**
     * Platform passed to both deleteOauth and doOauthVerify when a WeChat login broadcast arrives.
     */
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    /**
     * Holds 0 or 1: the first back press sets it to 1, and a timer thread resets it to 0 three
     * seconds later.
     */
    private int mBackKeyPressedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_loginmain);
        // Injection must run before initView, which dereferences every injected view.
        x.view().inject(this);
        registerBroadcastReceiver();

        initView();
    }

    private void initView() {
        mShareAPI = UMShareAPI.get(this);
        mProgressDialog = new ProgressDoDialog(this);

        tab_wechat.setOnClickListener(this);
        tab_user.setOnClickListener(this);
        loginmain_tv_xieyi.setOnClickListener(this);
        loginmain_tv_yinsi.setOnClickListener(this);
        loginmain_select_xieyi.setOnClickListener(this);
        loginmain_select_yinsi.setOnClickListener(this);

        // Insertion order fixes the page indexes: 0 is WeChat login and 1 is account login,
        // matching the tab clicks and the colour checks below.
        fragments.add(new LoginWechatFragment());
        fragments.add(new LoginUserFragment());
        mViewPagerAdaper = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
        loginmain_vp.setAdapter(mViewPagerAdaper);

        //cursor位移动画
        pWidth = UIHelper.dip2px(this,18); // 获取图片宽度
        // For a 1080px-wide screen at density 3, pWidth is 54, so offset is (540 - 54) / 2 = 243
        // and the cursor sits centred under the left half.
        offset = (UIHelper.getScreenWidth(this) / 2 - pWidth) / 2; // 计算偏移量
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        // The margin is set once; later moves are done only by animations, which never change this
        // margin.
        params.setMargins (offset, 0, 0, 0);
        cursor.setLayoutParams (params);

        loginmain_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // One tab step: offset on each side plus the cursor width. With the numbers above,
                // 243 * 2 + 54 = 540, exactly half the screen.
                int many = offset * 2 + pWidth;
                // Built from the old currentIndex, so the next line must come after it or the
                // cursor would animate from its target to itself.
                Animation animation = new TranslateAnimation(many * currentIndex, many * position, 0, 0);
                currentIndex = position;
                animation.setDuration(300);
                // Keeps the cursor drawn at its end position, because its layout position still
                // equals the first tab.
                animation.setFillAfter(true);
                cursor.startAnimation(animation);
                tab_wechat.setTextColor(Color.parseColor(position == 0 ? "#ffffff" : "#cecece"));
                tab_user.setTextColor(Color.parseColor(position == 1 ? "#ffffff" : "#cecece"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_wechat:
                tab_wechat.setTextColor(Color.parseColor("#ffffff"));
                tab_user.setTextColor(Color.parseColor("#cecece"));
                loginmain_vp.setCurrentItem(0);
                break;
            case R.id.tab_user:
                tab_user.setTextColor(Color.parseColor("#ffffff"));
                tab_wechat.setTextColor(Color.parseColor("#cecece"));
                loginmain_vp.setCurrentItem(1);
                break;
            case R.id.loginmain_select_xieyi://登录协议
                // Toggles the agreement flag and icon. Clearing it always sends the NO broadcast,
                // while ticking it sends YES only if the privacy box is also ticked.
                if (xieyiNoSelect) {
                    xieyiNoSelect = false;
                    loginmain_select_xieyi.setImageResource(R.drawable.loginmain_select_yes);
                    if (!yinsiNoSelect) {
                        sendBroadcast(new Intent("com.github.telraren.LOGINXIEYIYES"));
                    }
                } else {
                    xieyiNoSelect = true;
                    loginmain_select_xieyi.setImageResource(R.drawable.loginmain_select_no);
                    sendBroadcast(new Intent("com.github.telraren.LOGINXIEYINO"));
                }
                break;
            case R.id.loginmain_tv_xieyi:
                intent2Activity(AgreementActivity.class);
                overridePendingTransition(R.anim.slide_bottom_in, 0);//进场动画
                break;
            case R.id.loginmain_select_yinsi://隐私政策
                if (yinsiNoSelect) {
                    yinsiNoSelect = false;
                    loginmain_select_yinsi.setImageResource(R.drawable.loginmain_select_yes);
                    // YES is sent only when both boxes end up ticked.
                    if (!xieyiNoSelect) {
                        sendBroadcast(new Intent("com.github.telraren.LOGINXIEYIYES"));
                    }
                } else {
                    yinsiNoSelect = true;
                    loginmain_select_yinsi.setImageResource(R.drawable.loginmain_select_no);
                    // Same NO action as the agreement box, with the extra marking that the privacy
                    // box caused it.
                    sendBroadcast(new Intent("com.github.telraren.LOGINXIEYINO").putExtra("yinsi", true));
                }
                break;
            case R.id.loginmain_tv_yinsi:
                intent2Activity(AgreeYinshiActivity.class);
                overridePendingTransition(R.anim.slide_bottom_in, 0);//进场动画
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Double press to exit: the first press only warns and opens a three-second window, and a
        // second press inside that window closes the screen.
        if (mBackKeyPressedTimes == 0) {
            showSnackbarToast(findViewById(R.id.loginmain_bg),"再按一次退出程序");
            mBackKeyPressedTimes = 1;
            // The reset runs on a background thread; the finally block clears the flag even if the
            // sleep is interrupted.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mBackKeyPressedTimes = 0;
                    }
                }
            }.start();
            return;
        } else {
            // Second press: finish(), then the default back handling below also runs.
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Handles three actions; any other action falls through the switch unchanged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {//接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.github.telraren.LOGINTIP"://请认真阅读并勾选上使用协议
                    showSnackbarToast(findViewById(R.id.loginmain_bg),"请认真阅读并勾选上使用协议");
                    break;
                case "com.github.telraren.LOGINDIALOG"://第一次阅读协议提示
                    new OkDialog.Builder(LoginMainActivity.this)
                            .setContent("请阅读并勾选隐私协议，然后就可以登录啦！")
                            .setOk("我知道了")
                            .setOnMyOKListener(new OkDialog.MyOkListener() {
                                @Override
                                public void onMyOK() {
                                }
                            }).createDialog().show();
                    break;
                case "com.github.telraren.WeChatLogin"://微信登录
                    // Without WeChat installed, only a message is shown and the progress dialog is
                    // never opened.
                    if (mShareAPI.isInstall(LoginMainActivity.this, SHARE_MEDIA.WEIXIN)) {
                        mProgressDialog.show();
                        // Drops any authorization the SDK kept from before, so doOauthVerify asks
                        // again; the result arrives in umAuthListener.
                        mShareAPI.deleteOauth(LoginMainActivity.this, platform, null);
                        mShareAPI.doOauthVerify(LoginMainActivity.this, platform, umAuthListener);
                    } else {
                        showSnackbarToast(findViewById(R.id.loginmain_bg), "请先安装微信");
                    }
                    break;
            }
        }
    };

    private void registerBroadcastReceiver() {
        // 动态注册广播接收器
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.github.telraren.LOGINTIP");
        mIntentFilter.addAction("com.github.telraren.LOGINDIALOG");
        mIntentFilter.addAction("com.github.telraren.WeChatLogin");
        // Registered once per onCreate and unregistered in onDestroy, so the two calls stay
        // paired.
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        // 注销广播接收器
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same class name, so each visit is timed as
        // one page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the authorization screen to the SDK so it can deliver the
        // umAuthListener callbacks.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First stage of WeChat login: a successful authorization moves on to fetching the profile,
     * and error or cancel end the flow.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            getUserInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showSnackbarToast(findViewById(R.id.loginmain_bg),"授权失败");
            mProgressDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mProgressDialog.dismiss();
        }
    };

    /**
     * Second stage: asks the SDK for the WeChat profile and passes the chosen fields to
     * WechatLoginApp.
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        mShareAPI.getPlatformInfo(LoginMainActivity.this, platform,new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
//授权开始的回调
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.i("xjs", "user+onComplete==>" + data.keySet());
                try {
                    String openid = data.get("openid");//授权码
                    String unionid = data.get("unionid");//用户的唯一标识
                    String screen_name = data.get("screen_name");//用户的昵称
                    String profile_image_url = data.get("profile_image_url");//用户头像
                    String gender = data.get("gender");
                    String province = "";
                    String city = "";
                    // Province and city become empty strings when missing or empty, so the request
                    // always carries text for them.
                    if (!StringUtils.isEmpty(data.get("province"))) {
                        province = data.get("province");
                    }
                    if (!StringUtils.isEmpty(data.get("city"))) {
                        city = data.get("city");
                    }
                    WechatLoginApp(openid, unionid, screen_name, profile_image_url, gender, province, city);
                } catch (Exception e) {
                    showSnackbarToast(findViewById(R.id.loginmain_bg), "授权出错，请重新授权");
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                mProgressDialog.dismiss();
            }
        });
    }

    //微信登录
    public void WechatLoginApp(String openid, String unionid, String screen_name, String profile_image_url, String gender, String province, String city) {
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap mParam = new LinkedHashMap();
        mParam.put("openId", openid);
        mParam.put("unionId", unionid);
        mParam.put("wechatNickname", screen_name);
        mParam.put("wechatPic", profile_image_url);
        mParam.put("wechatSex", gender);
        mParam.put("province", province);
        mParam.put("city", city);
        // The source value is read through SystemUtils using the UMENG_CHANNEL key, and the
        // version is the app's version name.
        mParam.put("source", SystemUtils.getAppStoreName(this,"UMENG_CHANNEL"));
        mParam.put("version", SystemUtils.getVersionName(this));
        Log.i("xjs","mParam.toString()==>"+mParam.toString());
        StringRequest request = new StringRequest("https://api.memorybook.example/YinianProject/yinian/WechatLoginApp")
                .setMethod(HttpMethods.Post).setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> res) {
                        YNLoginResponse response = gson.fromJson(s, YNLoginResponse.class);
                        // On a success code the user id is saved, the session id is set and the
                        // screen switches to MainActivity; otherwise the server's message is
                        // shown.
                        if (ReqUtils.isSuccess(response.getCode())) {
                            // 保存登录用户ID
                            SharedPreferences.Editor editor = application.getSp_login().edit();
                            // The id is encoded by YNDoSecretUtils before it is stored, and
                            // commit() writes it at once, before MainActivity starts.
                            editor.putString(getString(R.string.LID), YNDoSecretUtils.doSecretStr(String.valueOf(response.getData().get(0).getUserid())));
                            editor.commit();
                            // Only the first element of the returned data list is used.
                            application.setCurID(response.getData().get(0).getUserid());

                            // Runs before the new MainActivity starts, so only the old instance is
                            // closed.
                            CloseMainActivity();

                            mProgressDialog.dismiss();
                            intent2Activity(MainActivity.class);
                            finish();
                        } else {
                            showSnackbarToast(findViewById(R.id.loginmain_bg), response.getMsg());
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> res) {
                        mProgressDialog.dismiss();
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * 关闭前一个实例
     */
    private void CloseMainActivity() {
        // Finishes the previous MainActivity only when the "active" flag in OURINFO is true (false
        // if absent), the static instance exists and it is not already finishing.
        SharedPreferences sharedPreferences = getSharedPreferences("OURINFO", MODE_PRIVATE);
        boolean isActive = sharedPreferences.getBoolean("active", false);// boolean isActive判断是不是活跃还是被回收
        if (isActive && MainActivity.myMainActivity != null
                && !MainActivity.myMainActivity.isFinishing()) {
            MainActivity.myMainActivity.finish();
        }
    }
}
