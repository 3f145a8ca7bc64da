/*
 * Runs user registration as a series of fragments that a controller swaps inside one container.
 * The fragments report back through FragmentRegCallBack: callBackShowFragment changes the page,
 * and callbackSetParam passes each step's data in a Bundle keyed by "step". Step 1 supplies the
 * phone number, step 3 the password, and step 4 either a skip flag or a nickname, sex and
 * birthday, after which regInfo posts everything. Steps 1 and 3 must arrive before step 4, because
 * regInfo reads their fields. On success the login data is saved and the app moves to
 * MainActivity.
 */
package com.github.telraren.yinian.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.github.telraren.yinian.BaseFragmentActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.fragment.FragmentRegController;
import com.github.telraren.yinian.fragment.FragmentRegStepTwo;
import com.github.telraren.yinian.interfaces.FragmentRegCallBack;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StatusBarCompat;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

public class RegisterActivity extends BaseFragmentActivity implements FragmentRegCallBack{

    private FragmentRegController controller;

    /**
     * 本地保存的登录信息
     */
    private String userPhoneNum, userPswNum, userNickName, userSex, userBirthday;

    /**
     * Unset until step 4 arrives; regInfo reads it, so it must not run earlier.
     */
    private Boolean isSkip;

    /**
     * Starts as the skip-registration endpoint; step 4 replaces it with the full registration
     * endpoint when profile data is given.
     */
    private String reqUrls = "http://203.0.113.10:8080/YinianProject/yinian/SkipRegister";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        StatusBarCompat.compat(this);

        // Fragments are shown inside fl_reg_content; index 0 is the first registration page.
        controller = FragmentRegController.getInstance(this, R.id.fl_reg_content);

        controller.showFragment(0);

    }

    @Override
    public void callBackShowFragment(int arg) {
        controller.showFragment(arg);
        // Showing index 1 also calls start() on that fragment's time field.
        if (1 == arg) {
            ((FragmentRegStepTwo)controller.getFragment(1)).time.start();
        }
    }

    @Override
    public void callbackSetParam(Bundle arg) {
        // Step values not handled below are ignored.
        int stepNum = arg.getInt("step");
        switch (stepNum)
        {
            case 1:
                userPhoneNum = arg.getString("phoneNum");
                // The phone number is passed to the step-two fragment at once, before regInfo
                // needs it.
                doRegStepOne();
                break;
            case 3:
                userPswNum = arg.getString("pswNum");
                break;
            case 4:
                // When not skipping, the endpoint and the three profile fields are set before
                // regInfo reads them.
                isSkip = arg.getBoolean("isSkip");
                if (!isSkip) {
                    reqUrls = "http://203.0.113.10:8080/YinianProject/yinian/Register";
                    userNickName = arg.getString("nickName");
                    userSex = arg.getString("sex");
                    userBirthday = arg.getString("birthday");
                }
                regInfo();
                break;
            default:

        }
    }

    /**
     * 注册用户信息
     */
    private void regInfo() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("username", userPhoneNum);
        mParam.put("password", userPswNum);
        // Profile fields are added only for a full registration; a skip sends just the username
        // and password.
        if (!isSkip) {
            mParam.put("nickname", userNickName);
            mParam.put("sex", userSex);
            mParam.put("birthday", userBirthday);
        }
        StringRequest req = new StringRequest(reqUrls)
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam);
                req.setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNLoginResponse resRegister = gson.fromJson(s, YNLoginResponse.class);
                        if (ReqUtils.isSuccess(resRegister.getCode())) {
                            // 保存用户登录状态
                            SharedPreferences.Editor ed = application.getSp_login().edit();
                            // The phone number is saved as the username and any stored password is
                            // removed; only the server-assigned id is kept.
                            ed.putString("username", userPhoneNum);
                            ed.remove("password");
                            ed.putString("yn_id", String.valueOf(resRegister.getData().get(0).getUserid()));
                            ed.commit();
                            application.setCurID(resRegister.getData().get(0).getUserid());
                            //保存当前用户基本信息
                            application.setCurUser(resRegister.getData().get(0));
                            // The first user in the response becomes the current user before
                            // MainActivity opens.
                            intent2Activity(MainActivity.class);
                            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                            finish();
                        } else {
                            showToast(resRegister.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("网络太慢了，我去帮你催催它~");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 返回登录界面
     */
    @Override
    public void callbackDestroy() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentRegController.onDestroy();
    }

    /**
     * 注册第一步完成
     */
    private void doRegStepOne() {
        // Index 1 is assumed to be FragmentRegStepTwo; the cast fails if the controller maps that
        // index to another type.
        final FragmentRegStepTwo regTwo = (FragmentRegStepTwo)controller.getFragment(1);
        regTwo.setPhoneNum(userPhoneNum);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
