/*
 * Runs the WeChat sign-in screen. A tap on the WeChat button checks that the agreement box is
 * ticked and WeChat is installed, shows the progress dialog and asks UMShareAPI to authorize. A
 * successful authorization fetches the WeChat profile, which is posted to the app server. The
 * returned user id is saved, and the returned chat password is decrypted and used to log into
 * EMClient; a successful chat login replaces the open screens with MainActivity. The shared
 * progress dialog is shown once per attempt and dismissed by the failure, cancel and success
 * callbacks, while the userid and huanxinpassword fields carry the server's answer into the chat
 * login.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.huanxin.DemoHelper;
import com.github.telraren.yinian.huanxin.db.DemoDBManager;
import com.github.telraren.yinian.utils.DoSecretUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
import com.github.telraren.yinian.utils.YNInviteSecret;
import com.github.telraren.yinian.widget.SwipeBackActivity;
import com.github.telraren.yinian.widget.SwipeBackLayout;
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

public class LoginChooseActivity2 extends SwipeBackActivity implements View.OnClickListener {
    private CheckBox cb_choose_agree;
    private ImageView iv_cloud_1;
    private ImageView iv_cloud_2;
    private ImageView iv_cloud_3;
    private ImageView iv_cloud_4;
    private ImageView iv_cloud_5;
    private ImageView iv_wx_login;
    private TextView tv_olduser_login;
    private TextView tv_protocol;
    /**
     * Set in onResume and read in onPause to measure how long the screen stayed visible.
     */
    private long fristTime;
    private ProgressDialog mProgressDialog;
    private UMShareAPI mShareAPI = null;
    /**
     * The same platform value is used for both the authorization call and the profile request.
     */
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    /**
     * Filled from the server's login answer in doLoginFromWx and passed as the chat user name.
     */
    private String userid = "";// 用户ID
    /**
     * Stays "" if decryption fails, and the chat login is still attempted with that value.
     */
    private String huanxinpassword = "";// 环信登录的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choose2);
        // Paired with unregisterReceiver in onDestroy; an "exit" broadcast finishes this screen.
        registerBroadcast();
        // Must be set before any click, since the WeChat button and onActivityResult both use it.
        mShareAPI  = UMShareAPI.get(this);
        setDragEdge(SwipeBackLayout.DragEdge.BOTTOM);
        initView();
    }

    // 注册广播
    private void registerBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("exit");
        registerReceiver(MYReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(MYReceiver);
    }

    BroadcastReceiver MYReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals returns false for a null action, so an intent without an action is
            // ignored.
            if (TextUtils.equals("exit", action)) {
                 finish();
            }
        }
    };

    private void initView() {
        iv_cloud_1 = findViewById(R.id.iv_cloud_1);
        iv_cloud_2 = findViewById(R.id.iv_cloud_2);
        iv_cloud_3 = findViewById(R.id.iv_cloud_3);
        iv_cloud_4 = findViewById(R.id.iv_cloud_4);
        iv_cloud_5 = findViewById(R.id.iv_cloud_5);
        iv_wx_login = findViewById(R.id.iv_wx_login);
        cb_choose_agree = findViewById(R.id.cb_choose_agree);
        tv_olduser_login = findViewById(R.id.tv_olduser_login);
        tv_olduser_login.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));
        tv_protocol = findViewById(R.id.tv_protocol);
        tv_protocol.setTypeface(Typeface.createFromAsset(getAssets(), "fzqk.ttf"));

        iv_wx_login.setOnClickListener(this);
        // onClick has no case for the checkbox, so tapping it only toggles its own checked state,
        // which the WeChat button reads.
        cb_choose_agree.setOnClickListener(this);
        tv_olduser_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        initAnimation();
        /**
         * 初始化LoadingDialog
         */
        mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage("正在登录...");
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void initAnimation() {
        // Each cloud drifts from 0 to 140 px over 10 s and back, because REVERSE mode with
        // INFINITE repeats makes a 20 s round trip that never stops.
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
    }

    @Override
    public void onClick(View v) {
        // The agreement check comes first, then the WeChat check, and the dialog opens only once
        // both pass, so neither toast leaves a dialog on screen.
        switch(v.getId()) {
            case R.id.iv_wx_login:
                if(!cb_choose_agree.isChecked()) {
                    showToast("请先同意协议条款");
                } else {
                    if (!SystemUtils.isWeixinAvilible(this)) {
                        showToast("请先安装微信");
                    } else {
                        mProgressDialog.show();
                        mShareAPI.doOauthVerify(this, platform, umAuthListener);
                    }
                }

                break;
            case R.id.tv_protocol:
                intent2Activity(AgreementActivity.class);
                break;
            case R.id.tv_olduser_login:
                intent2Activity(LoginActivity2.class);
                overridePendingTransition(R.anim.none_in, R.anim.slide_up_out);
                break;
        }
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            getUserInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization errors show a toast, while a cancel only closes the dialog.
            showToast(getString(R.string.Wx_failed));
            mProgressDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mProgressDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Forwards the result to UMShareAPI so the authorization reply can reach umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void getUserInfo(final SHARE_MEDIA platform) {

        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int action, Map<String, String> data) {
                try {
                    // The "unionid" profile value is sent to the server under the "openid"
                    // parameter name.
                    String openid = data.get("unionid");
                    String nickname = data.get("nickname");
                    String url = data.get("headimgurl");
                    String sex = data.get("sex");
                    String province = "";
                    String city = "";
                    // Province and city fall back to "" when missing or empty, so the server gets
                    // empty strings instead of null.
                    if (!StringUtils.isEmpty(data.get("province"))) province = data.get("province");
                    if (!StringUtils.isEmpty(data.get("city"))) city = data.get("city");
                    doLoginFromWx(openid, nickname, url, sex, province, city);
                } catch (Exception e) {
                    showToast("授权出错，请重新授权");
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int action, Throwable t) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int action) {
                mProgressDialog.dismiss();
            }
        });
    }

    private void doLoginFromWx(final String openid, final String nickname, final String url, final String sex, final String province, final String city) {
        // The channel name is read under the key "UMENG_CHANNEL" and sent as the "source"
        // parameter.
        String UMENG_CHANNEL = SystemUtils.getAppStoreName(this, "UMENG_CHANNEL");
        // LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("openid", openid);
        mParam.put("wechatNickname", nickname);
        mParam.put("wechatPic", url);
        mParam.put("wechatSex", sex);
        mParam.put("province", province);
        mParam.put("city", city);
        mParam.put("source", UMENG_CHANNEL);
        // The endpoint is the BASE_URL string resource followed by the ynLoginFromWX resource,
        // sent as a POST form.
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynLoginFromWX))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNLoginResponse resLogin = gson.fromJson(json, YNLoginResponse.class);
                        // On a success code only the first element of the data list is used for id
                        // and password.
                        if (ReqUtils.isSuccess(resLogin.getCode())) {
                            SharedPreferences.Editor ed = application.getSp_login().edit();
                            // The id is stored encoded by DoSecretUtils under the LID key; commit
                            // writes it synchronously before the chat login starts.
                            ed.putString(getString(R.string.LID), DoSecretUtils.doSecretStr(String.valueOf(resLogin.getData().get(0).getUserid())));
                            ed.commit();
                            application.setCurID(resLogin.getData().get(0).getUserid());
                            // 获取用户ID Password 同时拿到用户ID
                            userid  = String.valueOf(resLogin.getData().get(0).getUserid());
                            try {
                                // The server's password is DES-decrypted with the UNKNOW_ID string
                                // resource as key; a failure is only printed.
                                huanxinpassword =  YNInviteSecret.decryptDES(String.valueOf(resLogin.getData().get(0).getPassword()), getResources().getString(R.string.UNKNOW_ID));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            doLoginHuanXin(userid, huanxinpassword);
                        } else {
                            mProgressDialog.dismiss();
                            showToast(resLogin.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        mProgressDialog.dismiss();
                        showToast(getString(R.string.YN_NET_LINK));
                    }
                });
        // Runs in the background; only the listener callbacks continue the login flow.
        liteHttp.executeAsync(req);
    }

    /**
     * 登录环信服务器
     * @param currentUsername
     * @param currentPassword
     */
    private void doLoginHuanXin(String currentUsername, String currentPassword) {
        // close it before login to make sure DemoDB not overlap
        DemoDBManager.getInstance().closeDB();
        // reset current user name before login
        DemoHelper.getInstance().setCurrentUserName(currentUsername);
        // The server user id is the chat user name, so this login depends on the values set in
        // doLoginFromWx.
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded into memory before MainActivity opens.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // A failed nickname update is only logged and does not stop the login.
                boolean updatenick = EMClient.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim());
                if (!updatenick) {
                    Log.e("LoginActivity", "update current user nick fail");
                }
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                // Order matters: the old MainActivity is closed first, then the dialog is
                // dismissed and other screens are told to close, and only then is the new
                // MainActivity started and this screen finished.
                CloseMainActivity();
                mProgressDialog.dismiss();
                sendBroadcast(new Intent("com.github.telraren.CLOSEACTIVITY"));// 发送广播，销毁所有打开了的Activity
                intent2Activity(MainActivity.class);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {}

            @Override
            public void onError(final int code, final String message) {
                // The error path is posted to the UI thread because it touches the dialog and
                // shows a toast.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 关闭MainActivity
     */
    private void CloseMainActivity() {
        // Only when the "active" flag in OURINFO preferences is true, default false, is the static
        // MainActivity instance finished, and only if it is not already finishing.
        if (getSharedPreferences("OURINFO", MODE_PRIVATE).getBoolean("active", false)) {// 如果MainActivity仍处于活动状态，则关闭它
            if(!MainActivity.myMainActivity.isFinishing()){
                MainActivity.myMainActivity.finish();
            }
        }
    }

    /**
     * === 友盟统计===
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this);
        // Starts the visit timer that onPause uses.
        this.fristTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        Intent intent = new Intent("record");
        intent.putExtra("key", "login_3");
        // Elapsed milliseconds since onResume, cut to an int; for example, resuming at 10,000 ms
        // and pausing at 12,500 ms sends 2500 under key "login_3".
        intent.putExtra("value", new Long((System.currentTimeMillis() - this.fristTime)).intValue());
        sendBroadcast(intent);
    }
}
