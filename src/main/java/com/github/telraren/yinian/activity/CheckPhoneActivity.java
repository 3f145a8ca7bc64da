/*
 * Checks a phone number typed into one field before opening the reset screen. A clear icon is
 * visible only while the field has text. Submit first validates the number locally, then sends a
 * GET to BASE_URL plus ynForgetCheck with the number as a query parameter. On a success code it
 * opens ResetActivity with the number under "AddData" and finishes; otherwise it shows the
 * server's message. The activity adds itself to BaseApplication's mActivitys list on create and
 * removes itself on destroy, and it re-skins the toolbar and submit button on resume when skin
 * resources are loaded.
 */
package com.github.telraren.yinian.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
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
import com.github.telraren.yinian.entity.YNCommonResponse;
import com.github.telraren.yinian.utils.DisplayUtils;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.SkinPackageManager;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckPhoneActivity extends BaseActivity implements View.OnClickListener,ISkinUpdate {
    private Toolbar mToolbar;
    private RelativeLayout rl_reset_root;
    private EditText et_reset_code;
    private ImageView iv_reset_delete;
    private Button btn_submit_reset;
    /**
     * Trimmed input, set by checkInfo and then reused by doCheck for both the query string and the
     * "AddData" extra.
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yn_activity_reset);
        // Removed again in onDestroy, so the shared list holds this activity only while it exists.
        BaseApplication.getInstance().mActivitys.add(this);
        initView();
    }
    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.reset_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_return);
        rl_reset_root = (RelativeLayout) findViewById(R.id.reset_root);
        et_reset_code = (EditText) findViewById(R.id.et_reset_code);
        iv_reset_delete = (ImageView) findViewById(R.id.iv_reset_delete);
        btn_submit_reset = (Button) findViewById(R.id.btn_submit_reset);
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
                // Keeps the clear icon in step with the field, including edits made in code, such
                // as setText("").
                if (s.length()<=0){
                    iv_reset_delete.setVisibility(View.GONE);
                }else{
                    iv_reset_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset_root:
                DisplayUtils.setFoucs(rl_reset_root);
                break;
            case R.id.iv_reset_delete:
                et_reset_code.setText("");
                iv_reset_delete.setVisibility(View.GONE);
                break;
            case R.id.btn_submit_reset:
                doCheck();
                break;
        }
    }

    private boolean checkInfo(){
        mPhone = et_reset_code.getText().toString().trim();
        // matches() requires the whole string to be ASCII digits, and the length test then
        // requires exactly 11 of them: "13800000000" passes, while a 10-digit number, one with a
        // "+" prefix, or an empty field fails with a toast.
        Pattern pattern =Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(mPhone);
        if (matcher.matches()&&11==mPhone.length()){
            return true;
        }else{
            showToast("号码有误");
            return false;
        }
    }

    private void doCheck(){
        if (checkInfo()){
            // The number goes into the URL without encoding, which works because checkInfo lets
            // through only digits; gson and liteHttp are not declared in this class, so they come
            // from BaseActivity.
            StringRequest req = new StringRequest(getString(R.string.BASE_URL) + getString(R.string.ynForgetCheck)+"?"+"phonenumber="+mPhone).setMethod(HttpMethods.Get).setHttpListener(new HttpListener<String>(true, false, true) {
                @Override
                public void onSuccess(String s, Response<String> response) {
                    YNCommonResponse resCheck = gson.fromJson(s, YNCommonResponse.class);
                    // Only a success code moves on; the previous screen is finished, so back
                    // navigation from ResetActivity skips this check.
                    if (ReqUtils.isSuccess(resCheck.getCode())){
                        Intent intent = new Intent(CheckPhoneActivity.this,ResetActivity.class);
                        intent.putExtra("AddData",mPhone);
                        startActivity(intent);
                        finish();
                    }else{
                        showToast(resCheck.getMsg());
                    }
                }
                @Override
                public void onFailure(HttpException e, Response<String> response) {
                    showToast("访问失败，请检查网络连接状况");
                }
            });
            liteHttp.executeAsync(req);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's navigation arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void updateTheme() {
        // Each skin resource is looked up by name in the "com.github.telraren.skinby" package; if
        // any lookup throws, the exception is printed and the remaining updates in the try block
        // are skipped.
        if (mToolbar != null) {
            try {
                Resources mResource = SkinPackageManager.getInstance(this).mResources;
                mToolbar.setNavigationIcon(mResource.getDrawable(mResource.getIdentifier(
                        "ic_return", "drawable", "com.github.telraren.skinby")));
                mToolbar.setBackgroundColor(mResource.getColor(mResource.getIdentifier("yncolor",
                        "color", "com.github.telraren.skinby")));
                mToolbar.setTitleTextColor(mResource.getColor(mResource.getIdentifier(
                        "border_color", "color", "com.github.telraren.skinby")));
                btn_submit_reset.setTextColor(mResource.getColorStateList(mResource.getIdentifier(
                        "txtcolor_white2theme", "drawable", "com.github.telraren.skinby")));
                btn_submit_reset.setBackground(mResource.getDrawable(mResource.getIdentifier(
                        "btn_invite_bg_sel", "drawable", "com.github.telraren.skinby")));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().mActivitys.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-skinning is attempted only when the skin package's resources are loaded; otherwise
        // the layout's default look stays.
        if (null != SkinPackageManager.getInstance(this).mResources) {
            // 更新主题及状态栏
            updateTheme();
        }
        //友盟页面开始的声明
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟页面结束的声明
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // Ends the Umeng page and session tracking started in onResume.
        MobclickAgent.onPause(this);
    }
}
