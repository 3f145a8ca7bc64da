/*
 * A non-cancelable withdrawal dialog. onCreate sizes the window, wires the close, history, reveal
 * and confirm views, and opens the keyboard on the account field. It then calls getUserWallet,
 * which posts the user id and writes the returned balance into tv_mymoney. Tapping rl_tixian1
 * swaps it for rl_tixian2 and moves focus to the amount field. The confirm handler checks the
 * account, amount and balance, sets ToUserCashCompete to false and starts ToUserCash. Both of that
 * request's callbacks set the flag back and dismiss the progress dialog, so one withdrawal is in
 * flight at a time, and a successful one broadcasts "updateMyWallet" and closes the dialog.
 */
package com.github.telraren.yinian.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.activity.TransactionDetailsActivity;
import com.github.telraren.yinian.bean.YNUserData;
import com.github.telraren.yinian.entity.YNGetUserResponse;
import com.github.telraren.yinian.utils.BigDecimalUtil;
import com.github.telraren.yinian.util.CashierInputFilter;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.util.UIHelper;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The shared onClick serves the close, history, rl_tixian1 and confirm views; the amount field has
 * its own click listener for cursor placement.
 */
public class MyWalletgetCashDialog extends AlertDialog implements View.OnClickListener{

    private Context context;
    private TextView mywallet_getcash_sure,tv_mymoney;
    private RelativeLayout rl_tixian1,rl_tixian2;
    private EditText et_tixian_zhanghao,et_getcash_num;
    /**
     * Sent as the "userid" parameter of both the balance request and the withdrawal request.
     */
    private String userid;
    private InputMethodManager imm;//软键盘管理类
    /**
     * Created in the confirm branch just before ToUserCash is called, and dismissed by whichever
     * callback of that request runs.
     */
    private ProgressDialog ToUserCashProgress;
    /**
     * False from the moment a withdrawal is sent until one of its callbacks runs; confirm taps in
     * that window only show a toast.
     */
    private boolean ToUserCashCompete = true;//提现是否完成

    public MyWalletgetCashDialog(Context context,String userid) {
        super(context);
        this.context =context;
        this.userid = userid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the close button and the success callback can hide the keyboard.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This also makes the back key ignored, so in this class the dialog closes only through
        // the close button or a successful withdrawal, both of which call cancel().
        setCancelable(false);//点击外部不可dismiss
        setView(new EditText(context));
        Window window = getWindow();
        // Replacing the window content with this layout is what lets the findViewById calls below
        // resolve the dialog's views.
        window.setContentView(R.layout.act_dialog_mywallet_getcash);
        window.setBackgroundDrawableResource(R.color.transparent);

        WindowManager.LayoutParams lp=window.getAttributes();
        // The dialog is as wide as the screen minus UIHelper.dip2px(context,110).
        lp.width = UIHelper.getScreenWidth(context)- UIHelper.dip2px(context,110);
        getWindow().setAttributes(lp);
        // Clearing these two flags lets the dialog window take focus and talk to the input method,
        // which the EditTexts need for the soft keyboard to appear.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        /*******************************控件点击事件******************************/
        findViewById(R.id.mywallet_close).setOnClickListener(this);
        findViewById(R.id.tv_pay_history).setOnClickListener(this);

        rl_tixian1 = (RelativeLayout) findViewById(R.id.rl_tixian1);
        rl_tixian2 = (RelativeLayout) findViewById(R.id.rl_tixian2);
        tv_mymoney = (TextView) findViewById(R.id.tv_mymoney);
        et_tixian_zhanghao = (EditText) findViewById(R.id.et_tixian_zhanghao);

        et_getcash_num = (EditText) findViewById(R.id.et_getcash_num);
        et_getcash_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the cursor at the end of the amount on every tap, so typing appends rather
                // than inserting mid-number.
                et_getcash_num.setSelection(et_getcash_num.getText().length());
            }
        });
        //限定提现金额的输入格式
        InputFilter[] filters= {new CashierInputFilter()};
        // setFilters replaces any filters the layout gave the amount field with a
        // CashierInputFilter alone.
        et_getcash_num.setFilters(filters);

        mywallet_getcash_sure = (TextView) findViewById(R.id.mywallet_getcash_sure);
        mywallet_getcash_sure.setOnClickListener(this);

        rl_tixian1.setOnClickListener(this);

        //获取焦点让键盘打开
        if(et_tixian_zhanghao != null){
            // The account field gets focus and the keyboard at creation; the amount field only
            // gets them after rl_tixian1 is tapped.
            et_tixian_zhanghao.setFocusable(true);
            et_tixian_zhanghao.setFocusableInTouchMode(true);
            et_tixian_zhanghao.requestFocus();
            InputMethodManager imm = (InputMethodManager) et_tixian_zhanghao.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_tixian_zhanghao, 0);
        }

        //TextView改变监听
        et_getcash_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the confirm button's colour and background follow the amount's emptiness;
                // it stays clickable, and the click handler itself returns early on an empty
                // amount.
                if(s.length() > 0){
                    mywallet_getcash_sure.setTextColor(Color.parseColor("#333333"));
                    mywallet_getcash_sure.setBackgroundResource(R.drawable.btn_loginmain_wechat_yellow);
                }
                else{
                    mywallet_getcash_sure.setTextColor(Color.parseColor("#ffffff"));
                    mywallet_getcash_sure.setBackgroundResource(R.drawable.btn_loginmain_wechat_gray);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /*****************************数据********************************/
        getUserWallet();//获取钱包详情
    }

    /**
     *请求显示钱包余额信息
     */
    private void getUserWallet(){
        LinkedHashMap<String, String> bodyMap = new LinkedHashMap<String, String>();
        bodyMap.put("userid", userid);

        StringRequest stringRequest = new StringRequest("https://api.service.example/AppProject/app/ShowUserHead")
                .setMethod(HttpMethods.Post)
                .setParamMap(bodyMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String result, Response<String> res) {
                        // A null parse result or a failing code leaves the balance text untouched.
                        YNGetUserResponse userResponse = new Gson().fromJson(result, YNGetUserResponse.class);
                        if(userResponse!=null && ReqUtils.isSuccess(userResponse.getCode())){
                            // Only the first entry of the data list is read; an empty list or an
                            // empty uBalance also leaves tv_mymoney as it was.
                            if(userResponse.getData().size()>0){
                                YNUserData userData = userResponse.getData().get(0);
                                String mUBalance = userData.getuBalance();
                                if(!StringUtils.isEmpty(mUBalance)){
                                    tv_mymoney.setText(mUBalance);
                                }
                            }
                        }
                    }
                });
        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(context));
        // The request runs asynchronously, so tv_mymoney is filled in some time after onCreate
        // returns.
        liteHttp.executeAsync(stringRequest);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mywallet_close:
                // The amount field shares the dialog's window, so its token is used to hide
                // whichever field currently has the keyboard.
                imm.hideSoftInputFromWindow(et_getcash_num.getWindowToken(), 0);//点击关闭输入法
                cancel();
                break;

            case R.id.tv_pay_history:
                // The activity starts on top while this dialog stays open.
                context.startActivity(new Intent(context, TransactionDetailsActivity.class));
                break;

            case R.id.rl_tixian1:
                // Hides the row that was tapped and shows the amount-entry row in its place.
                rl_tixian2.setVisibility(View.VISIBLE);
                rl_tixian1.setVisibility(View.GONE);
                //获取焦点让键盘打开
                et_getcash_num.setFocusable(true);
                et_getcash_num.setFocusableInTouchMode(true);
                et_getcash_num.requestFocus();
                // Focus, cursor at the end and keyboard are set together so the user can type the
                // amount straight away.
                et_getcash_num.setSelection(et_getcash_num.getText().length());
                InputMethodManager imm = (InputMethodManager) et_getcash_num.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_getcash_num, 0);
                break;

            case R.id.mywallet_getcash_sure:
                // The balance is read from tv_mymoney, so it is whatever getUserWallet last wrote
                // there.
                String tixianzhanghao = et_tixian_zhanghao.getText().toString();
                String getcashnum = et_getcash_num.getText().toString();
                String mymoney = tv_mymoney.getText().toString();
                // An empty account or amount returns without any toast.
                if(StringUtils.isEmpty(tixianzhanghao)){
                    return;
                }
                if(StringUtils.isEmpty(getcashnum)){
                    return;
                }
                // Both amount and balance go through BigDecimalUtil.multotal with "100", so they
                // are compared on the same scale.
                if(BigDecimalUtil.multotal(getcashnum,"100") > BigDecimalUtil.multotal(mymoney,"100")){
                    Toast.makeText(context,"提现金额不能大于余额！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The 0.1 minimum goes through the same multotal call, keeping all three values on
                // one scale.
                if(BigDecimalUtil.multotal(getcashnum,"100") < BigDecimalUtil.multotal("0.1","100")){
                    Toast.makeText(context,"提现金额不能小于0.1元！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // This check runs after validation, so a repeat tap while a request is pending
                // shows the in-progress toast rather than starting a second request.
                if(!ToUserCashCompete){
                    Toast.makeText(context,"提现中...",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is cleared and the progress dialog shown before the request starts, so
                // any tap arriving before the response is stopped by the check above.
                ToUserCashCompete = false;
                ToUserCashProgress = ProgressDialog.show(context, "", "提现中...");
                ToUserCash(getcashnum,tixianzhanghao);

                break;
        }
    }

    /**
     *提现接口
     */
    private void ToUserCash(String money, String account) {
        LinkedHashMap<String, String> bodyMap = new LinkedHashMap<String, String>();
        // The amount and account are posted as typed, after the checks in onClick.
        bodyMap.put("userid", userid);
        bodyMap.put("money", money);
        bodyMap.put("account", account);
        Log.i("xjs","ToUserCash===>"+bodyMap.toString());
        StringRequest stringRequest = new StringRequest("https://api.service.example/AppProject/user/Withdraw")
                .setMethod(HttpMethods.Post)
                .setParamMap(bodyMap)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String result, Response<String> res) {
                        Log.i("xjs","cashhhhhh===>"+result);
                        try {
                            JSONObject RetJson = new JSONObject(result.toString());
                            int code = RetJson.optInt("code");
                            // A code of 0 counts as success; the server's "msg" text is shown in
                            // both branches.
                            if (code == 0) {
                                //发送广播更新我的钱包界面数据
                                context.sendBroadcast(new Intent("updateMyWallet"));
                                Toast.makeText(context,RetJson.optString("msg"),Toast.LENGTH_SHORT).show();
                                imm.hideSoftInputFromWindow(et_getcash_num.getWindowToken(), 0);//点击关闭输入法
                                // Closing happens only on success; on an error code the dialog
                                // stays open with its inputs so the user can retry.
                                cancel();
                            } else {
                                Toast.makeText(context,RetJson.optString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A response that isn't valid JSON is only logged and falls through to
                            // the reset below, leaving the dialog open with no message.
                            e.printStackTrace();
                        }
                        // Reached after success, an error code or a parse failure, so the next
                        // confirm tap is accepted again.
                        ToUserCashCompete = true;
                        ToUserCashProgress.dismiss();
                    }
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A network failure resets the same state as onSuccess and shows a generic
                        // failure toast; the dialog stays open.
                        ToUserCashCompete = true;
                        ToUserCashProgress.dismiss();
                        Toast.makeText(context,"提现失败",Toast.LENGTH_SHORT).show();
                    }
                });
        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(context));
        liteHttp.executeAsync(stringRequest);
    }
}
