/*
 * Runs a three-step password reset in which one activity hosts three step fragments in a single
 * container and shows one at a time. The fragments report back through the FragmentRegCallBack
 * methods. Step one supplies the phone number, which is stored here and passed on to step two.
 * Step three supplies the new password, which goes through this activity's own password field and
 * length check before it is posted with the phone number. A success code closes the screen;
 * otherwise the server message or a network error appears as a toast.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.BaseApplication;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.constants.ISkinUpdate;
import com.github.telraren.yinian.entity.YNLoginResponse;
import com.github.telraren.yinian.fragment.FragmentResetStepOne;
import com.github.telraren.yinian.fragment.FragmentResetStepThree;
import com.github.telraren.yinian.fragment.FragmentResetStepTwo;
import com.github.telraren.yinian.interfaces.FragmentRegCallBack;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;

/**
 * 重置密码界面
 */
public class ResetActivity extends BaseActivity implements View.OnClickListener, ISkinUpdate, FragmentRegCallBack {
    /**
     * Phone number the reset is sent for. It is seeded from the launching intent's "AddData"
     * extra, or empty, and replaced when step one reports a number.
     */
    private String mPhone;
    private RelativeLayout rl_reset_root;
    private EditText et_reset_code;
    private ImageView iv_reset_delete;
    private Button btn_submit_reset;
    private Toolbar mToolbar;
    /**
     * Trimmed password that checkInfo copies from the field; doReset reads it only after checkInfo
     * has refreshed it.
     */
    private String mPsw;
    // 找回密码分步：手机号、短信验证码、新密码
    private final Fragment[] steps = {new FragmentResetStepOne(), new FragmentResetStepTwo(), new FragmentResetStepThree()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_reset);
        BaseApplication.getInstance().mActivitys.add(this);
        try {
            // An intent with no extras at all makes getExtras() return null, and the catch turns
            // that case into an empty phone number.
            mPhone = getIntent().getExtras().getString("AddData", "");
        } catch (NullPointerException e) {
            mPhone = "";
        }
        initView();
        // All three fragments are added in one transaction before any is shown, so
        // callBackShowFragment only toggles show and hide and never adds them again.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment step : steps) {
            ft.add(R.id.fl_reset_content, step);
        }
        ft.commit();
        // Starts on step one, with steps two and three hidden.
        callBackShowFragment(0);
    }

    /**
     * Shows the fragment at index arg and hides the others in one transaction; for example, arg 1
     * shows step two and hides indexes 0 and 2. An arg outside 0 to 2 hides all three.
     */
    @Override
    public void callBackShowFragment(int arg) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < steps.length; i++) {
            if (i == arg) {
                ft.show(steps[i]);
            } else {
                ft.hide(steps[i]);
            }
        }
        ft.commit();
        // The step-two timer starts each time step two is shown, and only then.
        if (1 == arg) {
            ((FragmentResetStepTwo) steps[1]).time.start();
        }
    }

    @Override
    public void callbackSetParam(Bundle arg) {
        // The bundle's "step" int selects the action; any value other than 1 or 3 is ignored.
        switch (arg.getInt("step")) {
            case 1:
                mPhone = arg.getString("phoneNum");
                ((FragmentResetStepTwo) steps[1]).setPhoneNum(mPhone);
                break;
            case 3:
                // 新密码经本界面的密码框重置
                et_reset_code.setText(arg.getString("pswNum"));
                // doReset re-reads the field, so the password from step three also has to pass the
                // six-character check.
                doReset();
                break;
        }
    }

    @Override
    public void callbackDestroy() {
        finish();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.reset_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        rl_reset_root = (RelativeLayout) findViewById(R.id.reset_root);
        et_reset_code = (EditText) findViewById(R.id.et_reset_code);
        iv_reset_delete = (ImageView) findViewById(R.id.iv_reset_delete);
        btn_submit_reset = (Button) findViewById(R.id.btn_submit_reset);
        // The layout's input is set up here as a password field, along with its hint and the
        // button label.
        et_reset_code.setHint("请输入密码");
        et_reset_code.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btn_submit_reset.setText("重置密码");

        iv_reset_delete.setOnClickListener(this);
        btn_submit_reset.setOnClickListener(this);
        rl_reset_root.setOnClickListener(this);
        et_reset_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is hidden while the field is empty and shown once it holds any
                // character.
                if (s.length() <= 0) {
                    iv_reset_delete.setVisibility(View.GONE);
                } else {
                    iv_reset_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_root:
                //隐藏软键盘
                DisplayUtils.setFoucs(rl_reset_root);
                break;
            case R.id.iv_reset_delete:
                et_reset_code.setText("");
                iv_reset_delete.setVisibility(View.GONE);
                break;
            case R.id.btn_submit_reset:
                doReset();
                break;
        }
    }

    /**
     * Copies the trimmed field text into mPsw and rejects it with a toast when it is under six
     * characters; for example, "  abc12  " trims to "abc12", length 5, and is rejected.
     */
    private boolean checkInfo() {
        boolean checked = true;
        mPsw = et_reset_code.getText().toString().trim();
        if (mPsw.length() < 6) {
            showToast("密码最少6位");
            checked = false;
        }
        return checked;
    }

    /**
     * Sends an asynchronous POST of phonenumber and password, in that insertion order, to the base
     * URL plus the reset path; the listener handles the reply.
     */
    private void doReset() {
        if (!checkInfo()) {
            return;
        }
        LinkedHashMap<String, String> mParam = new LinkedHashMap<String, String>();
        mParam.put("phonenumber", mPhone);
        mParam.put("password", mPsw);
        StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R
                .string.ynResetPsw))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // The reply is parsed as a login response, and only its code and msg are
                        // used; ReqUtils.isSuccess judges the code.
                        YNLoginResponse resReset = gson.fromJson(s, YNLoginResponse.class);
                        if(ReqUtils.isSuccess(resReset.getCode())){
                            showToast("重置成功");
                            finish();
                        }else{
                            showToast(resReset.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's home arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up each resource by name in the loaded skin's Resources and applies it to the toolbar
     * and submit button. An exception at any lookup stops the remaining assignments and is only
     * printed. setBackground needs API 16, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void updateTheme() {
        // Before initView runs the toolbar is null, and nothing is themed.
        if (mToolbar != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier("ic_return",
                        "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(
                        mResource.getIdentifier("yncolor", "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(
                        mResource.getIdentifier("border_color", "color",
                                "com.github.telraren.skinby")));
                btn_submit_reset.setTextColor(mResource.getColorStateList(mResource.getIdentifier(
                        "txtcolor_white2theme", "drawable", "com.github.telraren.skinby")));
                btn_submit_reset.setBackground(mResource.getDrawable(mResource.getIdentifier("btn_invite_bg_sel",
                        "drawable", "com.github.telraren.skinby")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the add in onCreate, which keeps the application's activity list free of
        // this instance.
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is re-themed only when skin resources have been loaded.
        if (SkinPackageManager.getInstance(this).mResources != null) {
            updateTheme();
        }
        // Analytics page start here is paired with the page end in onPause.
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
