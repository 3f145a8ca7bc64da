/*
 * Signs in an existing user with a username and password and then, if the account has no linked
 * WeChat identity and WeChat is installed, runs an OAuth step and binds the returned unionid to
 * that user before opening the main screen. doLogin validates through checkInput, posts the
 * credentials, stores encoded values and the user id in the login preferences, and branches on the
 * bind flag. The fields userid and mProgressDialog carry state across the asynchronous chain
 * umAuthListener, then getUserInfo, then doBindWeChat, and each end of that chain dismisses the
 * dialog. Focus handlers hide a field's hint while it is being edited.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.telraren.yinian.ElseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.DoSecretUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.SystemUtils;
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
 * @类说明：用户登录的功能实现类
 */

public class LoginActivity extends ElseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText tv_login_username, tv_login_password;
    private Button btn_login;
    private TextView tv_forget_password;
    private RelativeLayout rl_login;
    /**
     * Filled by checkInput from the trimmed field text and read later in the login success
     * callback, so checkInput must run before the request is built.
     */
    private String username, password;
    /**
     * Shown at the start of doLogin and dismissed on each path that ends the login or bind chain.
     */
    private ProgressDialog mProgressDialog;
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private ImageView iv_return_choose_login;
    /**
     * Set from the login response only when the account is unbound, so doBindWeChat can pair it
     * with the unionid that arrives later through callbacks; otherwise it stays empty.
     */
    private String userid = "";

    /**
     * Handles the OAuth step started after a password login on an unbound account: success moves
     * on to fetching the profile, while error or cancel only dismiss the dialog and leave the user
     * on this screen.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            getUserInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast(getString(R.string.Wx_failed));
            mProgressDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mProgressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_login);
        // Must be obtained before any OAuth call, and onActivityResult relays results through it.
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    /**
     * 初始化ui
     */
    private void initView() {
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        tv_login_username = (EditText) findViewById(R.id.tv_login_username);
        tv_login_password = (EditText) findViewById(R.id.tv_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        iv_return_choose_login = (ImageView) findViewById(R.id.iv_return_choose_login);
        btn_login.setOnClickListener(this);
        tv_login_username.setOnFocusChangeListener(this);
        tv_login_password.setOnFocusChangeListener(this);
        tv_forget_password.setOnClickListener(this);
        rl_login.setOnClickListener(this);
        iv_return_choose_login.setOnClickListener(this);

        //从sp中得到用户名显示在用户名处
        String mUsername = application.getSp_login().getString("username", "");
        // The field is prefilled only when a non-empty value is stored; the default empty string
        // leaves it blank.
        if (!StringUtils.isEmptyString(mUsername)) {
            tv_login_username.setText(mUsername);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_login://屏幕空白处
                DisplayUtils.setFoucs(rl_login);
                break;
            case R.id.btn_login://登录按钮
                doLogin();
                break;
            case R.id.tv_forget_password://忘记密码，跳转到手机校验界面
                intent2Activity(CheckPhoneActivity.class);
                // Finishing removes this screen from the back stack, so pressing back from the
                // phone check does not return here.
                finish();
                break;
            case R.id.iv_return_choose_login://返回登录方式选择界面
                Intent intent = new Intent(this, LoginChooseActivity.class);
                startActivity(intent);
                // The left-to-right slide is applied only to this backward move to the chooser.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
        }

    }

    /**
     * 判断用户所输入的用户名和密码是否符合要求
     *
     * @return 符合要求返回true, 否则返回false
     */
    private boolean checkInput() {
        boolean isValid = false;
        // Side effect: stores the trimmed values in the username and password fields used by
        // doLogin.
        username = tv_login_username.getText().toString().trim();
        password = tv_login_password.getText().toString().trim();
        // The username is checked first, so at most one message appears per attempt.
        if (username.length() <= 0) {
            showToast("请输入用户名");
            setFocus(tv_login_username);
        } else if (password.length() < 6) {
            showToast("亲爱的，你的登录信息写错了！");
            setFocus(tv_login_password);
        } else {
            isValid = true;
        }
        return isValid;
    }


    /**
     * 描述：登陆
     */
    private void doLogin() {
        if (checkInput()) {
            // Shown before the request is sent so every outcome below can dismiss it.
            mProgressDialog = ProgressDialog.show(this, "", "正在登录...");

            LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
            mParam.put("username", username);
            mParam.put("password", password);
            // The request is sent asynchronously by liteHttp at the end of this method; the
            // callbacks run when the response arrives.
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynLogin)).setMethod(HttpMethods.Post)
                    .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                        @Override
                        public void onSuccess(String json, Response<String> response) {
                            YNLoginResponse resLogin = gson.fromJson(json, YNLoginResponse.class);
                            // A null parse result or a non-success code both fall through to the
                            // else branch.
                            if (resLogin != null && ReqUtils.isSuccess(resLogin.getCode())) {
                                //把加密后的用户名、密码和uid保存到sp中
                                SharedPreferences.Editor ed = application.getSp_login().edit();
                                // Username, password and user id are stored only after
                                // DoSecretUtils.doSecretStr transforms them, and commit writes
                                // them synchronously before navigation.
                                ed.putString(getString(R.string.SP_YNS_USERNAME), DoSecretUtils.doSecretStr(username));
                                ed.putString(getString(R.string.SP_YNS_PASSWORD), DoSecretUtils.doSecretStr(password));
                                ed.putString(getString(R.string.LID), DoSecretUtils.doSecretStr(String.valueOf(resLogin.getData().get(0).getUserid())));
                                ed.commit();
                                // The first entry of the data list is treated as the signed-in
                                // user here and below.
                                application.setCurID(resLogin.getData().get(0).getUserid());

                                // A flag of 0 starts the bind chain and 1 goes straight to the
                                // main screen; any other value takes neither branch.
                                switch (resLogin.getData().get(0).getIsBindWechat()) {
                                    case 0://未绑定微信
                                        // Saved before the OAuth step so doBindWeChat can send it
                                        // after the asynchronous profile call returns.
                                        userid = String.valueOf(resLogin.getData().get(0).getUserid());
                                        //如果安装了微信
                                        if (SystemUtils.isWeixinAvilible(LoginActivity.this)) {
                                            //绑定微信登陆
                                            mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
                                        } else {
                                            // Without WeChat installed the bind step is skipped
                                            // and the login still completes.
                                            mProgressDialog.dismiss();
                                            intent2Activity(MainActivity.class);
                                            finish();
                                        }
                                        break;
                                    case 1://已绑定微信
                                        mProgressDialog.dismiss();
                                        //跳转入主页面
                                        intent2Activity(MainActivity.class);
                                        finish();
                                        break;
                                }

                            } else {
                                // The server message is shown only when the body parsed; the
                                // dialog is dismissed either way so the user can retry.
                                if (resLogin != null) {
                                    showToast(resLogin.getMsg());
                                }
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, Response<String> response) {
                            showToast(getString(R.string.YN_NET_LINK));
                            mProgressDialog.dismiss();
                        }
                    });
            liteHttp.executeAsync(req);
        }
    }

    /**
     * 让输入框获得焦点
     *
     * @param _editText
     */
    private void setFocus(EditText _editText) {
        // Making the field focusable in touch mode as well lets requestFocus succeed when the user
        // is interacting by touch.
        _editText.setFocusable(true);
        _editText.setFocusableInTouchMode(true);
        _editText.requestFocus();
        _editText.findFocus();
    }

    /**
     * 监听 editextTEXT 获取焦点事件 item获取焦点
     *
     * @param v        view
     * @param hasFocus 是否聚焦
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the two input fields are registered with this listener in initView.
        switch (v.getId()) {
            case R.id.tv_login_username:
                setNull(tv_login_username, hasFocus);
                break;
            case R.id.tv_login_password:
                setNull(tv_login_password, hasFocus);
                break;
        }
    }

    /**
     * 获得焦点时隐藏提示文字，失去焦点时恢复
     *
     * @param et editText
     */
    private void setNull(EditText et, boolean hasFocus) {
        // On gaining focus the hint is kept in the view tag and cleared; on losing focus it is
        // read back from that tag, which relies on an earlier gain having set it.
        if (hasFocus) {
            String hint = et.getHint().toString();
            et.setTag(hint);
            et.setHint("");
        } else {
            String hint = et.getTag().toString();
            et.setHint(hint);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the OAuth library can deliver it to the registered listener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        mProgressDialog.dismiss();
    }

    /**
     * 获取用户信息
     *
     * @param platform 平台  wx
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                // The unionid entry of the profile map is what gets sent as the openid parameter.
                String openid = map.get("unionid");
                //请求绑定接口
                doBindWeChat(openid, userid);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                mProgressDialog.dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int i) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * 执行绑定微信
     *
     * @param openid
     * @param userid
     */
    private void doBindWeChat(String openid, String userid) {
        // Posts the unionid with the user id saved during login; the login itself has already
        // succeeded and been stored.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("openid", openid);
        mParam.put("userid", userid);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynBindWeChat)).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNCommonResponse resBind = gson.fromJson(json, YNCommonResponse.class);
                        // The outcome is reported only as a toast; navigation happens in onEnd.
                        if (ReqUtils.isSuccess(resBind.getCode())) {
                            showToast("绑定成功");
                        } else {
                            showToast("绑定失败");
                        }
                    }

                    @Override
                    public void onEnd(Response<String> response) {
                        super.onEnd(response);
                        mProgressDialog.dismiss();
                        intent2Activity(MainActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast(getString(R.string.YN_NET_LINK));
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is ended in onPause, keeping the analytics calls paired.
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
