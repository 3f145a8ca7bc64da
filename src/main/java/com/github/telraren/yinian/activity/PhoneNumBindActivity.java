/*
 * Binds a phone number before moving on to the address-entry screen for a points-shop item. Asking
 * for a code checks that the number is non-empty and 11 characters long, posts it through
 * SendVerifyMessage and starts a one-minute TimeCount that disables and relabels the request
 * button. The verifyCode from the reply is kept in yzcode, and the confirm button compares the
 * typed code with it. On a match the YNPointShop from the launching Intent is passed to
 * JiFenShopLocatiionTianxieActivity and this screen closes; onDestroy cancels the timer.
 */
package com.github.telraren.yinian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNPointShop;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 绑定手机号码
 */
public class PhoneNumBindActivity extends BaseActivity {
    /**
     * Filled by xUtils injection in onCreate, so these views are null until that call has run.
     */
    @ViewInject(R.id.et_phonenumber)
    private EditText et_phonenumber;
    private TimeCount time;
    @ViewInject(R.id.btn_get_yzcode)
    private TextView btn_get_yzcode;
    @ViewInject(R.id.et_yzcodenumber)
    private EditText et_yzcodenumber;
    /**
     * Stays 0 until a successful send reply arrives; the confirm check treats 0 as no code
     * received yet.
     */
    private int yzcode;
    private YNPointShop ynPointShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_phonebind);
        x.view().inject(PhoneNumBindActivity.this);
        // Not read here; it is only forwarded unchanged to the next screen after a match.
        ynPointShop = (YNPointShop) getIntent().getSerializableExtra("ynPointShop");
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
    }

    //发送验证码
    private void SendVerifyMessage(String phonenumber) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phonenumber", phonenumber);

        StringRequest request = new StringRequest("https://api.backend.example/YinianProject/points/SendVerifyMessage")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String result, Response<String> response) {
                        JSONObject object;
                        try {
                            // Expects "data" to be an array whose first object holds verifyCode; a
                            // missing array or entry throws, and the catch shows a failure toast.
                            object = new JSONObject(result.toString());
                            int ret = object.optInt("code");
                            if (ret == 0) {
                                JSONArray dataArray = object.optJSONArray("data");
                                JSONObject first = dataArray.optJSONObject(0);
                                // optInt gives 0 when verifyCode is absent, which leaves the
                                // confirm step blocked.
                                yzcode = first.optInt("verifyCode");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showShortToast("获取验证码失败");
                        }
                    }

                });
        liteHttp.executeAsync(request);
    }

    /**
     * xUtils routes clicks on these three views here by reflection, which is why the method can
     * stay private.
     */
    @Event({R.id.iv_back, R.id.btn_get_yzcode, R.id.btn_sure})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_yzcode:
                if (StringUtils.isEmpty(et_phonenumber.getText().toString())) {
                    showShortToast("号码不能为空");
                    return;
                }
                // Length is counted in characters, so a 10-character entry is rejected here before
                // any request.
                if (et_phonenumber.getText().length() != 11) {
                    showShortToast("请输入完整的号码");
                    return;
                }
                SendVerifyMessage(et_phonenumber.getText().toString());
                // The countdown starts as soon as the request is queued, whether or not it later
                // succeeds.
                time.start();
                break;
            case R.id.btn_sure:
                if (StringUtils.isEmpty(et_phonenumber.getText().toString())) {
                    showShortToast("号码为空");
                    return;
                }
                if (StringUtils.isEmpty(et_yzcodenumber.getText().toString())) {
                    showShortToast("验证码为空");
                    return;
                }
                // Compared as text, so the typed code must equal the decimal form of yzcode; a
                // mismatch does nothing and shows no message.
                if (yzcode != 0 && et_yzcodenumber.getText().toString().equals(String.valueOf(yzcode))) {
                    showShortToast("绑定成功");
                    startActivity(new Intent(PhoneNumBindActivity.this, JiFenShopLocatiionTianxieActivity.class).putExtra("ynPointShop", ynPointShop));
                    finish();
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        // Cancelling stops further onTick calls from touching the button of a destroyed activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }


    /**
     * Inner class so it can reach btn_get_yzcode: each tick disables the button and shows the
     * seconds left, and onFinish restores its label, colours and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_get_yzcode.setTextColor(Color.parseColor("#333333"));
            btn_get_yzcode.setText("获取验证码");
            btn_get_yzcode.setClickable(true);
            btn_get_yzcode.setBackgroundResource(R.drawable.btn_yzcode_normal_bg);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_get_yzcode.setBackgroundResource(R.drawable.btn_yzcode_cilck_bg);
            btn_get_yzcode.setTextColor(Color.parseColor("#ffffff"));
            btn_get_yzcode.setClickable(false);
            // Integer division drops the fraction, e.g. 45800 ms left shows "(45)".
            btn_get_yzcode.setText("(" + millisUntilFinished / 1000 + ") 秒后重发");
        }
    }
}
