/*
 * Shows the current user's wallet balance and runs a top-up. The entered amount is sent to
 * PlaceOrder, the returned order is paid through BCPay, and a successful payment is then reported
 * to TopUp before the screen closes. The steps pass data through fields: topayPrice is set by the
 * amount dialog, orderNumber by the order response, and toastMsg by the payment callback, so each
 * step relies on the one before it. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, lets other screens close this one or refresh its balance.
 */
package com.github.telraren.yinian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.github.telraren.yinian.R;
import com.github.telraren.yinian.bean.YNResponse;
import com.github.telraren.yinian.entity.YNGetUserResponse;
import com.github.telraren.yinian.utils.BigDecimalUtil;
import com.github.telraren.yinian.util.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.github.telraren.yinian.view.MyWalletToPayDialog;
import com.github.telraren.yinian.view.MyWalletgetCashDialog;
import com.google.gson.Gson;
import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的钱包，充值，提现
 */
@ContentView(R.layout.act_dialog_mywallet)
public class MyWalletDialogActivity extends ElseActivity {
    /**
     * Holds the balance text; only getUserWallet writes it, and it keeps its previous text when a
     * query fails or returns no balance.
     */
    @ViewInject(R.id.tv_mymoney)
    private TextView tv_mymoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //对应布局文件全部注解
        x.view().inject(this);
        // The receiver is registered before the first balance query and stays registered until
        // onDestroy, so a refresh broadcast can arrive while the first query is still running.
        registerBoradcastReceiver();
        //查询钱包余额
        getUserWallet();
    }
    //查询钱包余额
    private void getUserWallet() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", application.getCurID() + "");
        StringRequest request = new StringRequest("https://api.example-host.example/YinianProject/yinian/ShowUserHead")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        // Only the first element of data is read; a failed code, an empty list or
                        // an empty uBalance leaves the balance view unchanged.
                        YNGetUserResponse getMoneyRes = new Gson().fromJson(s, YNGetUserResponse.class);
                        if (getMoneyRes != null && ReqUtils.isSuccess(getMoneyRes.getCode())) {
                            if (getMoneyRes.getData().size() > 0) {
                                String uBalance = getMoneyRes.getData().get(0).getuBalance();
                                if (!StringUtils.isEmpty(uBalance)) {
                                    tv_mymoney.setText(uBalance);
                                }
                            }
                        }
                    }
                });
        // Uses the liteHttp field inherited from ElseActivity, as TopUp does.
        liteHttp.executeAsync(request);
    }
    //注册广播
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // These literal action strings must match what the senders broadcast, and the receiver
        // below switches on the same literals.
        myIntentFilter.addAction("com.github.telraren.CLOSEACTIVITY");
        myIntentFilter.addAction("updateMyWallet");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    //销毁广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    //广播的接收
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added in registerBoradcastReceiver are delivered here.
            switch (action) {
                //关闭本activity
                case "com.github.telraren.CLOSEACTIVITY":
                    // This goes through the overridden finish, so the slide-out animation also
                    // plays when the screen is closed by broadcast.
                    finish();
                    break;
                case "updateMyWallet"://updatemymoney
                    //查询钱包余额
                    getUserWallet();
                    break;
            }
        }
    };

    /**
     * xUtils routes clicks on these four ids to getEvent once x.view().inject(this) has run in
     * onCreate.
     */
    @Event({R.id.mywallet_toolbar, R.id.mywallet_pay, R.id.mywallet_getcash, R.id.tv_pay_history})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_pay_history://充值和提现记录
                startActivity(new Intent(MyWalletDialogActivity.this, TransactionDetailsActivity.class));
                break;
            case R.id.mywallet_toolbar://返回
                finish();
                break;
            //提现
            case R.id.mywallet_getcash:
                // Withdrawal is handled by the dialog, which is given only the current user id.
                new MyWalletgetCashDialog(this, String.valueOf(application.getCurID())).show();
                break;
            //余额充值
            case R.id.mywallet_pay:
                new MyWalletToPayDialog.Builder(this, String.valueOf(application.getCurID())).setOnMyOKListener(new MyWalletToPayDialog.MyOkListener() {
                    @Override
                    public void onMyOK(String info) {
                        // The entry is stored in the field before it is checked, because DownOrder
                        // and the later TopUp call both read topayPrice rather than taking a
                        // parameter.
                        topayPrice = info;
                        if (StringUtils.isEmpty(topayPrice)) {
                            Toast.makeText(MyWalletDialogActivity.this, "充值为空", Toast.LENGTH_SHORT).show();
                        } else {
                            DownOrder();//下单
                        }
                    }
                }).createDialog().show();
                break;
        }
    }

    /**
     * Both fields outlive a single request: topayPrice is kept from the dialog until TopUp, and
     * orderNumber from the PlaceOrder response until TopUp sends it back.
     */
    String topayPrice;//充值的钱
    String orderNumber;//钱包生成的订单号
    //下单
    public void DownOrder() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("money", topayPrice);
        StringRequest request = new StringRequest("https://api.example-host.example/YinianProject/user/PlaceOrder")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        Log.i("wallet", "zsss==>" + s.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(s.toString());
                            // The PlaceOrder reply is parsed by hand: the code is checked with
                            // ReqUtils.isSuccess, then transactionID and orderNumber are taken
                            // from the first element of the data array.
                            String code = jsonObject.optString("code");
                            if (ReqUtils.isSuccess(code)) {
                                // If data is missing or empty, an opt call returns null and the
                                // next call throws; the catch below only prints it, so the user
                                // sees no message.
                                String transactionID = jsonObject.optJSONArray("data").optJSONObject(0).optString("transactionID");
                                orderNumber = jsonObject.optJSONArray("data").optJSONObject(0).optString("orderNumber");
                                // The user id and both server ids are attached to the payment
                                // request as extra data.
                                Map<String, String> optional = new HashMap<>();
                                optional.put("userid", String.valueOf(application.getCurID()));
                                optional.put("transactionID", transactionID);
                                optional.put("orderNumber", orderNumber);
                                // The amount given to BCPay is the int that
                                // BigDecimalUtil.multotal derives from the price string and "100";
                                // only a result above zero starts payment, and anything else shows
                                // a toast instead.
                                int totals = BigDecimalUtil.multotal(topayPrice, "100");
                                Log.i("wallet", "orderNumber==>" + orderNumber);
                                if (totals > 0) {
                                    // The payment outcome arrives later in callback, not in this
                                    // listener.
                                    BCPay.getInstance(MyWalletDialogActivity.this).reqAliPaymentAsync(
                                            "示例商户",
                                            totals,
                                            orderNumber, //订单号
                                            optional,
                                            callback);
                                } else {
                                    Toast.makeText(MyWalletDialogActivity.this, "有误，处理中！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MyWalletDialogActivity.this, "异常！", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // This local LiteHttp, built from a fresh HttpConfig, hides the inherited liteHttp that
        // the other two requests use.
        LiteHttp liteHttp = LiteHttp.newApacheHttpClient(new HttpConfig(this));
        liteHttp.executeAsync(request);

    }

    /**
     * Set by callback before it posts a message, so the handler and the success toast in TopUp
     * show the latest payment outcome.
     */
    private String toastMsg;
    /**
     * Created without a Looper argument, the handler is bound to the thread that builds the
     * activity, so messages sent from done are handled there. A what of 1 only shows toastMsg; a
     * what of 2 records the top-up through TopUp with topayPrice.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(MyWalletDialogActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    TopUp(topayPrice);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //充值的回调
    BCCallback callback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            String result = bcPayResult.getResult();
            // Each known result sets toastMsg before sending its message, so the handler reads the
            // new text. SUCCESS sends 2 to record the top-up, while CANCEL and FAIL send 1; any
            // other result string sends nothing.
            if (result.equals("SUCCESS")) {
                toastMsg = "用户支付成功";
                handler.sendEmptyMessage(2);
            } else if (result.equals("CANCEL")) {
                toastMsg = "用户取消支付";
                handler.sendEmptyMessage(1);
            } else if (result.equals("FAIL")) {
                toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                        " # " + bcPayResult.getErrMsg() +
                        " # " + bcPayResult.getDetailInfo();
                handler.sendEmptyMessage(1);
            }
            // The bill id is only logged and is not used anywhere else.
            if (bcPayResult.getId() != null) {
                Log.w("wallet", "bill id retrieved : " + bcPayResult.getId());
            }
        }

    };

    //充值记录
    public void TopUp(String price) {
        // Sends the amount together with the orderNumber saved by DownOrder, so it is only
        // meaningful after a successful PlaceOrder in the same activity instance.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("userid", String.valueOf(application.getCurID()));
        params.put("money", price);//充值的金额
        params.put("orderNumber", orderNumber);
        Log.e("wallet", "price===>" + price);
        StringRequest request = new StringRequest("https://api.example-host.example/YinianProject/user/TopUp")
                .setMethod(HttpMethods.Post)
                .setParamMap(params)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String s, Response<String> response) {
                        YNResponse getSuccessStrRes = new Gson().fromJson(s, YNResponse.class);
                        Log.e("wallet", "TopUp===>" + s.toString());
                        // Success here means a numeric code of 0, unlike the other two requests,
                        // which use ReqUtils.isSuccess. On success, toastMsg still holds the
                        // SUCCESS text set by callback, and the screen closes.
                        if (getSuccessStrRes != null && getSuccessStrRes.getCode() == 0) {
                            Toast.makeText(MyWalletDialogActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(MyWalletDialogActivity.this, "支付成功，充值失败，请联系客服！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // A network failure shows the same message as a non-zero code, because payment
                    // has already succeeded by the time TopUp runs.
                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        super.onFailure(e, response);
                        Log.e("wallet", "TopUp==onFailure=>");
                        Toast.makeText(MyWalletDialogActivity.this, "支付成功，充值失败，请联系客服！", Toast.LENGTH_SHORT).show();
                    }
                });
        liteHttp.executeAsync(request);
    }

    /**
     * 友盟的统计
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());// 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

    /**
     * 动画退出
     */
    @Override
    public void finish() {
        // Every close path, including the broadcast and a successful top-up, gets this exit
        // animation, with 0 meaning no enter animation for the screen underneath.
        super.finish();
        overridePendingTransition(0, R.anim.silde_bottom_out);
    };

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }
}
