/*
 * Runs the login screen. It checks the username and password, posts them to the server, stores the
 * encoded credentials and user id, then logs in to the chat service (EMClient) with a password
 * decrypted from the server reply before opening the main screen. The fields userid and
 * huanxinpassword are filled in the login success callback and read later by doLoginHuanXin and
 * doBindWeChat, so those calls have to come after a successful login response. The progress dialog
 * is shown in doLogin and dismissed by the callbacks that end the flow. onCreate registers a
 * receiver that closes this screen on two broadcast actions, and onDestroy unregisters it.
 */
package com.github.telraren.yinian.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.ElseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNUser;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.huanxin.DemoHelper;
import com.github.telraren.yinian.huanxin.db.DemoDBManager;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.DoSecretUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录页面
 *
 */
public class LoginActivity2 extends ElseActivity implements View.OnClickListener {
    private RelativeLayout rl_login_back;

    private ImageView iv_cloud_1;
    private ImageView iv_cloud_2;
    private ImageView iv_cloud_3;
    private ImageView iv_cloud_4;
    private ImageView iv_cloud_5;
    private ImageView iv_stars1;
    private ImageView iv_stars2;
    private ImageView iv_stars3;
    private ImageView iv_stars4;
    private ImageView iv_stars5;
    private ImageView iv_stars6;
    private ImageView iv_return_white_login;

    private EditText et_login_username;
    private EditText et_login_password;
    private ImageView iv_login_back;

    private TextView tv_forget_password_back;

    private TextView tv_wx_login_back;

    private ProgressDialog mProgressDialog;

    /**
     * Trimmed input copied from the two EditTexts by checkInput. doLogin and its success callback
     * read these copies, not the live fields.
     */
    private String username, password;

    /**
     * Server user id as text, set in the login success callback. It is empty until then and is
     * passed as the chat account name.
     */
    private String userid = "";

    /**
     * Chat password decrypted from the login reply. If decryption throws, it keeps its previous
     * value, which is empty on a first attempt.
     */
    private String huanxinpassword = "";

    private UMShareAPI mShareAPI = null;

    private LinearLayout ll_bg;

    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

    /**
     * Holds only 0 or 1. The first back press sets it to 1, and a background thread puts it back
     * to 0 after 3000 ms.
     */
    private int mBackKeyPressedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the views are built and unregistered in onDestroy, so
        // each instance registers it exactly once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);

        registerBroadcast();//注册广播

        initView();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Either action makes MYReceiver finish this screen. "exit" is also sent by onBackPressed
        // here, so this screen receives its own exit broadcast.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.github.telraren.CLOSEACTIVITY");
        myIntentFilter.addAction("exit");
        //注册广播
        registerReceiver(MYReceiver, myIntentFilter);
    }

    /**
     * Authorization listener. On completion it asks for the platform profile through getUserInfo.
     * On error or cancel it dismisses the progress dialog, and on error it also shows a failure
     * toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            getUserInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mProgressDialog.dismiss();
            showToast(getString(R.string.Wx_failed));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mProgressDialog.dismiss();
        }
    };


    /**
     * 初始化控件
     */
    private void initView() {
        iv_cloud_1 = (ImageView) findViewById(R.id.iv_cloud_1);
        iv_cloud_2 = (ImageView) findViewById(R.id.iv_cloud_2);
        iv_cloud_3 = (ImageView) findViewById(R.id.iv_cloud_3);
        iv_cloud_4 = (ImageView) findViewById(R.id.iv_cloud_4);
        iv_cloud_5 = (ImageView) findViewById(R.id.iv_cloud_5);

        rl_login_back = (RelativeLayout) findViewById(R.id.rl_login_back);

        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);

        iv_login_back = (ImageView) findViewById(R.id.iv_login_back);

        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        // Touching the background moves focus onto the layout and hides the soft keyboard.
        // Returning false leaves the touch unconsumed, so other handlers still see it.
        ll_bg.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_bg.setFocusable(true);
                ll_bg.setFocusableInTouchMode(true);
                ll_bg.requestFocus();
                /* 隐藏键盘 */
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        tv_forget_password_back = (TextView) findViewById(R.id.tv_forget_password_back);
        // createFromAsset loads the font file from the app assets, and each of these two calls
        // loads it separately.
        tv_forget_password_back.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));

        tv_wx_login_back = (TextView) findViewById(R.id.tv_wx_login_back);
        tv_wx_login_back.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));

        iv_return_white_login = (ImageView) findViewById(R.id.iv_return_white_login);

        iv_stars1 = (ImageView) findViewById(R.id.iv_stars1);
        iv_stars2 = (ImageView) findViewById(R.id.iv_stars2);
        iv_stars3 = (ImageView) findViewById(R.id.iv_stars3);
        iv_stars4 = (ImageView) findViewById(R.id.iv_stars4);
        iv_stars5 = (ImageView) findViewById(R.id.iv_stars5);
        iv_stars6 = (ImageView) findViewById(R.id.iv_stars6);

        // All five clickable views share onClick, which picks the action by view id.
        iv_login_back.setOnClickListener(this);
        tv_forget_password_back.setOnClickListener(this);
        rl_login_back.setOnClickListener(this);
        iv_return_white_login.setOnClickListener(this);
        tv_wx_login_back.setOnClickListener(this);

        initAnimation();

        // 初始化进度条
        mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage("正在登录...");
        // Touching outside does not dismiss the dialog, so it stays up until one of the request or
        // login callbacks dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Each cloud moves from translationX 0 to 140 px over 10 s. REVERSE mode then plays it
        // back, so one full back-and-forth takes 20 s and repeats without end.
        ObjectAnimator ta1 = ObjectAnimator.ofFloat(iv_cloud_1, "translationX", 0, 140);
        ta1.setDuration(10000);
        ta1.setRepeatCount(ObjectAnimator.INFINITE);
        ta1.setRepeatMode(ObjectAnimator.REVERSE);
        ta1.start();

        ObjectAnimator ta2 = ObjectAnimator.ofFloat(iv_cloud_2, "translationX", 0, 140);
        ta2.setDuration(10000);
        ta2.setRepeatCount(ObjectAnimator.INFINITE);
        ta2.setRepeatMode(ObjectAnimator.REVERSE);
        ta2.start();

        ObjectAnimator ta3 = ObjectAnimator.ofFloat(iv_cloud_3, "translationX", 0, 140);
        ta3.setDuration(10000);
        ta3.setRepeatCount(ObjectAnimator.INFINITE);
        ta3.setRepeatMode(ObjectAnimator.REVERSE);
        ta3.start();

        ObjectAnimator ta4 = ObjectAnimator.ofFloat(iv_cloud_4, "translationX", 0, 140);
        ta4.setDuration(10000);
        ta4.setRepeatCount(ObjectAnimator.INFINITE);
        ta4.setRepeatMode(ObjectAnimator.REVERSE);
        ta4.start();

        ObjectAnimator ta5 = ObjectAnimator.ofFloat(iv_cloud_5, "translationX", 0, 140);
        ta5.setDuration(10000);
        ta5.setRepeatCount(ObjectAnimator.INFINITE);
        ta5.setRepeatMode(ObjectAnimator.REVERSE);
        ta5.start();


        // Each star animates alpha between 0.2f and 2f in 1 s steps, reversing forever, which
        // gives a twinkling effect.
        ObjectAnimator aa1 = ObjectAnimator.ofFloat(iv_stars1, "alpha", 0.2f, 2f);
        aa1.setDuration(1000);
        aa1.setRepeatCount(ObjectAnimator.INFINITE);
        aa1.setRepeatMode(ObjectAnimator.REVERSE);
        aa1.start();

        ObjectAnimator aa2 = ObjectAnimator.ofFloat(iv_stars2, "alpha", 0.2f, 2f);
        aa2.setDuration(1000);
        aa2.setRepeatCount(ObjectAnimator.INFINITE);
        aa2.setRepeatMode(ObjectAnimator.REVERSE);
        aa2.start();

        ObjectAnimator aa3 = ObjectAnimator.ofFloat(iv_stars3, "alpha", 0.2f, 2f);
        aa3.setDuration(1000);
        aa3.setRepeatCount(ObjectAnimator.INFINITE);
        aa3.setRepeatMode(ObjectAnimator.REVERSE);
        aa3.start();

        ObjectAnimator aa4 = ObjectAnimator.ofFloat(iv_stars4, "alpha", 0.2f, 2f);
        aa4.setDuration(1000);
        aa4.setRepeatCount(ObjectAnimator.INFINITE);
        aa4.setRepeatMode(ObjectAnimator.REVERSE);
        aa4.start();

        ObjectAnimator aa5 = ObjectAnimator.ofFloat(iv_stars5, "alpha", 0.2f, 2f);
        aa5.setDuration(1000);
        aa5.setRepeatCount(ObjectAnimator.INFINITE);
        aa5.setRepeatMode(ObjectAnimator.REVERSE);
        aa5.start();

        ObjectAnimator aa6 = ObjectAnimator.ofFloat(iv_stars6, "alpha", 0.2f, 2f);
        aa6.setDuration(1000);
        aa6.setRepeatCount(ObjectAnimator.INFINITE);
        aa6.setRepeatMode(ObjectAnimator.REVERSE);
        aa6.start();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below fall through without any action.
        switch (v.getId()) {
            case R.id.iv_return_white_login:
                // 返回登录方式选择页面
                startActivity(new Intent(this, LoginChooseActivity2.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.rl_login_back:
                // 获取焦点
                DisplayUtils.setFoucs(rl_login_back);
                break;
            case R.id.iv_login_back:
                // 登录
                doLogin();
                break;
            case R.id.tv_forget_password_back:
                // 忘记密码
                intent2Activity(CheckPhoneActivity.class);
                break;
            case R.id.tv_wx_login_back:
                // 跳转登录方式选择页面
                intent2Activity(LoginChooseActivity2.class);
                // 上拉框动画(由下向上弹出)
                overridePendingTransition(R.anim.slide_up_in, R.anim.none_out);
                break;
        }
    }

    /**
     * 重写点击返回键逻辑
     */
    @Override
    public void onBackPressed() {
        // Example: a press at t=0 s shows the toast and sets the flag. A press at t=2 s takes the
        // else branch and exits. A press at t=4 s finds the flag reset and only shows the toast
        // again.
        if (mBackKeyPressedTimes == 0) {
            showToast("再按一次退出程序 ");
            mBackKeyPressedTimes = 1;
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
            // Broadcasting "exit" lets every screen registered for that action finish, this one
            // included, before the default back handling runs.
            sendBroadcast(new Intent("exit"));
            super.onBackPressed();
        }
    }

    /**
     * 进行登录操作
     */
    private void doLogin() {
        // checkInput also copies the trimmed text into username and password, so it must run
        // before the parameters below are built.
        if (checkInput()) {//如果所有表单校验通过的话，执行操作
            mProgressDialog.show();


            //添加渠道参数
            String UMENG_CHANNEL = SystemUtils.getAppStoreName(this, "UMENG_CHANNEL");

            // LinkedHashMap keeps the parameters in insertion order: username, password, source.
            final LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
            mParam.put("username", username);//用户名
            mParam.put("password", password);//密码
            mParam.put("source", UMENG_CHANNEL);//渠道


            //提交服务器
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynLogin)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                @Override
                public void onSuccess(String s, Response<String> response) {
                    // Gson returns null for an empty body, which is why the null check comes
                    // before the code test.
                    YNLoginResponse resLogin = gson.fromJson(s, YNLoginResponse.class);
                    // Success needs a parsed reply and a code that ReqUtils.isSuccess accepts.
                    // Every read below uses the first element of getData().
                    if (resLogin != null && ReqUtils.isSuccess(resLogin.getCode())) {

                        // 将用户名和加密后的id、密码序列化到本地
                        SharedPreferences.Editor ed = application.getSp_login().edit();
                        // Username, password and user id are stored in the login preferences after
                        // DoSecretUtils.doSecretStr. commit writes them synchronously, so they are
                        // saved before the chat login starts.
                        ed.putString(getString(R.string.SP_YNS_USERNAME), DoSecretUtils.doSecretStr(username));
                        ed.putString(getString(R.string.SP_YNS_PASSWORD), DoSecretUtils.doSecretStr(password));
                        ed.putString(getString(R.string.LID), DoSecretUtils.doSecretStr(String.valueOf(resLogin.getData().get(0).getUserid())));
                        ed.commit();

                        //记录当前登录人信息到application
                        application.setCurID(resLogin.getData().get(0).getUserid());

                        userid = String.valueOf(resLogin.getData().get(0).getUserid());

                        try {
                            // Decrypts the returned password with a key taken from a string
                            // resource. An exception is only printed, and the flow continues with
                            // whatever huanxinpassword already holds.
                            huanxinpassword = YNInviteSecret.decryptDES(String.valueOf(resLogin.getData().get(0).getPassword()), getResources().getString(R.string.UNKNOW_ID));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Bind state 0 and 1 both lead to the chat login. Any other value leaves
                        // the switch without calling doLoginHuanXin.
                        switch (resLogin.getData().get(0).getIsBindWechat()) {
                            case 0: //没有绑定微信
                                if (SystemUtils.isWeixinAvilible(LoginActivity2.this)) {//如果装了微信
                                    doLoginHuanXin(userid, huanxinpassword);//登录环信
                                } else  {//如果没有安装微信
                                    doLoginHuanXin(userid, huanxinpassword);//登录环信
                                }
                                break;
                            case 1: //已经绑定微信
                                doLoginHuanXin(userid, huanxinpassword);//登录环信
                                break;
                        }

                    } else {
                        // A null parse shows no toast. In both cases the dialog is dismissed so
                        // the user can try again.
                        if (resLogin != null) {
                            showToast(resLogin.getMsg());
                        }
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(HttpException e, Response<String> response) {
                    // Network or HTTP failure: shows the generic connection message and releases
                    // the dialog.
                    showToast(getString(R.string.YN_NET_LINK));
                    mProgressDialog.dismiss();
                }
            });
            // The request runs asynchronously, and the listener above handles the result later.
            liteHttp.executeAsync(req);
        }
    }

    // 进行环信的登录操作
    private void doLoginHuanXin(String currentUsername, String currentPassword) {

        //unlock DB when another login account..
        DemoDBManager.getInstance().closeDB();

        //set current user
        DemoHelper.getInstance().setCurrentUserName(currentUsername);

        // Login is asynchronous and reports through this EMCallBack. onError wraps its dialog and
        // toast work in runOnUiThread.
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {    //回调
            @Override
            public void onSuccess() {
                // Loads groups and conversations into memory before the main screen opens, so they
                // are ready when it appears.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                // update current user's display name
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }

                // get user's info
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // Closes any running main screen first, so the one opened next replaces it. finish
                // then removes this login screen from the back stack.
                CloseMainActivity();
                mProgressDialog.dismiss();
                intent2Activity(MainActivity.class);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i("LoginActivity", "login: onProgress");
            }

            @Override
            public void onError(final int code, final String message) {
                Log.i("LoginActivity", "login: onError: " + code);
                LoginActivity2.this.runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressDialog.dismiss();
                        // The toast text is the localized failure prefix followed by the message
                        // from the chat service.
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }



    /**
     * 校验输入的数据
     *
     * @return true/false
     */
    private boolean checkInput() {
        // The username is checked first, then the password length. Example: "abc" with "12345"
        // fails the length check (5 < 6) and focuses the password field. A username of only spaces
        // trims to empty and fails the first check.
        boolean flag = false;
        username = et_login_username.getText().toString().trim();
        password = et_login_password.getText().toString().trim();
        if (username.length() <= 0) {
            showToast("请输入用户名");
            setFocus(et_login_username);
        } else if (password.length() < 6) {
            showToast("亲爱的，你的登录信息写错了！");
            setFocus(et_login_password);
        } else {
            flag = true;
        }
        return flag;
    }



    /**
     * 设置edittext获取焦点
     *
     * @param et
     */
    private void setFocus(EditText et) {
        // Makes the field focusable in both modes before requesting focus, so the request is not
        // ignored.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.findFocus();
    }

    /**
     * 获取登录人微信unionid并绑定微信
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        // Fetches the profile for the given platform. Error or cancel only dismisses the dialog.
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The "unionid" entry of the profile map is sent as openid. Map.get returns null
                // if the key is absent.
                String openid = map.get("unionid");
                doBindWeChat(openid, userid);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * 绑定微信
     */
    private void doBindWeChat(String openid, final String userid) {
        //提交参数
        final LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        // The parameter map is sent as a POST, pairing the platform id with the server user id.
        mParam.put("openid", openid);
        mParam.put("userid", userid);

        //提交服务器
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynBindWeChat)).setMethod(HttpMethods.Post).setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
            @Override
            public void onSuccess(String s, Response<String> response) {
                YNCommonResponse resBind = gson.fromJson(s, YNCommonResponse.class);
                // The toast reports the bind result, and the chat login starts after either
                // outcome.
                if (ReqUtils.isSuccess(resBind.getCode())) {
                    showToast("绑定成功");
                } else {
                    showToast("绑定失败");
                }
                // Uses the huanxinpassword field filled earlier by the login success callback.
                doLoginHuanXin(userid, huanxinpassword);//登录环信
            }

            @Override
            public void onEnd(Response<String> response) {
                // Once the request ends, this closes any main screen, dismisses the dialog, opens
                // a fresh main screen and finishes this one.
                super.onEnd(response);
                CloseMainActivity();
                mProgressDialog.dismiss();
                intent2Activity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(HttpException e, Response<String> response) {
                // On a network failure the user still moves on to the main screen after the
                // connection toast.
                showToast(getString(R.string.YN_NET_LINK));
                CloseMainActivity();
                mProgressDialog.dismiss();
                intent2Activity(MainActivity.class);
                finish();
            }
        });
        liteHttp.executeAsync(req);
    }



    //关闭主界面
    private void CloseMainActivity() {
        // The "active" flag in the OURINFO preferences defaults to false. The static
        // MainActivity.myMainActivity is read only when that flag is true.
        SharedPreferences spActive = getSharedPreferences("OURINFO", Context.MODE_PRIVATE);
        if (spActive.getBoolean("active", false)) {
            if (!MainActivity.myMainActivity.isFinishing()) {
                MainActivity.myMainActivity.finish();
            }
        }
    }

    /**
     * Both actions registered in registerBroadcast end the same way, by finishing this screen.
     */
    BroadcastReceiver MYReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("com.github.telraren.CLOSEACTIVITY", intent.getAction())) {
                finish();
            }
            if (TextUtils.equals("exit", intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. Leaving it out would leak the receiver
        // after the screen is destroyed.
        unregisterReceiver(MYReceiver);
    }


    // 友盟数据统计
    @Override
    public void onResume() {
        super.onResume();
        // The page is tracked by its simple class name. onPageStart here pairs with onPageEnd in
        // onPause, which bounds the timed session.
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
