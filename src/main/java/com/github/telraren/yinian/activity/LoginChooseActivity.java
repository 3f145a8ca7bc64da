/*
 * Entry screen for choosing how to sign in: WeChat OAuth login once the agreement box is checked,
 * or links to the password login screen and the agreement page. A WeChat tap calls doOauthVerify;
 * its success leads to getUserInfo and then doLoginFromWx, which posts the profile fields and, on
 * success, stores the encoded user id and opens the main screen. No progress dialog is used here,
 * and failures show as toasts or, in some callbacks, produce no visible response.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.telraren.yinian.ElseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.utils.DoSecretUtils;
import com.github.telraren.yinian.utils.ReqUtils;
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
 * 选择登陆方式
 * 跳转到微信登陆授权
 */

public class LoginChooseActivity extends ElseActivity implements View.OnClickListener {

    private TextView tv_login_old_user, tv_launch_agree;
    private Button btn_login_wx;
    private CheckBox cb_launch_agree;
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

    /**
     * Only success continues the chain; cancelling authorization leaves the user on this screen
     * with no message.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
            getUserInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
            showToast(getString(R.string.Wx_failed));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_login_choose);
        // Must be obtained before the OAuth call in onClick, and onActivityResult relays results
        // through it.
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    private void initView() {
        btn_login_wx = (Button) findViewById(R.id.btn_login_wx);
        tv_login_old_user = (TextView) findViewById(R.id.tv_login_old_user);
        tv_launch_agree = (TextView) findViewById(R.id.tv_launch_agree);
        cb_launch_agree = (CheckBox) findViewById(R.id.cb_launch_agree);
        btn_login_wx.setOnClickListener(this);
        tv_login_old_user.setOnClickListener(this);
        tv_launch_agree.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the OAuth library deliver the authorization result to umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取微信用户信息
     *
     * @param platform 平台 wx
     */
    private void getUserInfo(SHARE_MEDIA platform) {
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                // Any exception while reading the profile map or starting the request becomes a
                // retry message instead of ending the screen.
                try {
                    // The unionid is sent as openid, the same value LoginActivity binds to
                    // password accounts.
                    String openid = map.get("unionid");
                    String nickname = map.get("nickname");
                    String url = map.get("headimgurl");
                    String sex = map.get("sex");
                    //请求登陆
                    doLoginFromWx(openid, nickname, url, sex);
                } catch (Exception e) {
                    showToast("授权出错，请重新授权");
                }

            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int i) {

            }
        });
    }

    /**
     * 用户微信登陆
     *
     * @param openid   唯一id
     * @param nickname 名字
     * @param url      头像
     * @param sex      性别
     */
    private void doLoginFromWx(String openid, String nickname, String url, String sex) {
        // The profile fields are posted under wechat-prefixed names alongside the unionid, in
        // insertion order.
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("openid", openid);
        mParam.put("wechatNickname", nickname);
        mParam.put("wechatPic", url);
        mParam.put("wechatSex", sex);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynLoginFromWX)).setMethod(HttpMethods.Post)
                .setParamMap(mParam).setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNLoginResponse resLogin = gson.fromJson(json, YNLoginResponse.class);
                        // Only the user id is stored here, encoded the same way as in the password
                        // flow; no username or password exists for this sign-in.
                        if (ReqUtils.isSuccess(resLogin.getCode())) {
                            //把加密后的uid保存到sp中，并跳转到主界面
                            SharedPreferences.Editor ed = application.getSp_login().edit();
                            ed.putString(getString(R.string.LID), DoSecretUtils.doSecretStr(String.valueOf(resLogin.getData().get(0).getUserid())));
                            ed.commit();
                            // The first entry of the data list is treated as the signed-in user.
                            application.setCurID(resLogin.getData().get(0).getUserid());
                            intent2Activity(MainActivity.class);
                            finish();
                        } else {
                            showToast(resLogin.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast(getString(R.string.YN_NET_LINK));
                    }
                });
        liteHttp.executeAsync(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击微信登陆
            case R.id.btn_login_wx:
                //如果未勾选协议
                if (!cb_launch_agree.isChecked()) {
                    showToast("请先同意协议条款");
                } else {//微信登陆
                    // Installation is checked before starting OAuth, so a missing app produces a
                    // message instead of an authorization attempt.
                    if (SystemUtils.isWeixinAvilible(this)) {
                        mShareAPI.doOauthVerify(this, platform, umAuthListener);
                    } else {
                        showToast("请先安装微信");
                    }
                }
                break;
            //点击旧用户登陆
            case R.id.tv_login_old_user:
                intent2Activity(LoginActivity.class);
                // Finishing means back from the password screen does not return here; that screen
                // reopens this chooser itself.
                finish();
                break;
            //点击用户协议
            case R.id.tv_launch_agree:
                intent2Activity(AgreementActivity.class);
                // This screen is not finished, so closing the agreement page comes back here.
                break;
        }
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
