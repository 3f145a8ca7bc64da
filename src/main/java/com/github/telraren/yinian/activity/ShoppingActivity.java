/*
 * Starts an Alipay payment through the BeeCloud SDK when the pay button is tapped, then reports
 * the outcome and logs the server's bill record. onClick sends a fixed order whose bill number is
 * the current time. The SDK calls back into callback, which stores a message in toastMsg and posts
 * message 1 to handler; handleMessage then shows that text as a toast. When the result carries a
 * bill id, getBillInfoByID queries that bill and logs its fields. onDestroy releases the SDK's
 * payment state.
 */
package com.github.telraren.yinian.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import cn.beecloud.entity.BCReqParams;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ShoppingActivity extends BaseActivity implements View.OnClickListener{

    private Button bt_pay;
    private ProgressDialog mProgressDialog;
    private String toastMsg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        bt_pay = (Button) findViewById(R.id.bt_pay);
        bt_pay.setOnClickListener(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("处理中，请稍候...");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {

        HashMap<String, String> mapOptional = new HashMap<>();
        mapOptional.put("ebOrderID", "0");
        mapOptional.put("userid", "6208");
        // Each tap builds a new bill number from getCurrentTime, so repeated taps create separate
        // bills unless two land in the same millisecond.
        BCPay.getInstance(this).reqAliPaymentAsync("忆年在线支付测试", 1, getCurrentTime(), mapOptional, callback);
    }

    /**
     * Runs when the SDK finishes the payment attempt. toastMsg is written here and read later by
     * handler, so the toast shows whatever text this callback last stored.
     */
    BCCallback callback = new BCCallback() {
        @Override
        public void done(BCResult bcResult) {

                final BCPayResult bcPayResult = (BCPayResult) bcResult;
                String result = bcPayResult.getResult();
                Log.d("shopdev", "result=" + "支付失败, " + "原因: " + bcPayResult.getErrCode() + " # "
                        + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo());

            // Only SUCCESS, CANCEL and FAIL set a message. Any other result string leaves toastMsg
            // unchanged from the previous call, which is null before any payment.
            if (result.equals("SUCCESS")) {
                toastMsg = "用户支付成功";
            }else if(result.equals("CANCEL")){
                toastMsg = "用户取消支付" ;
            }else if (result.equals("FAIL")){
                toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                        " # " + bcPayResult.getErrMsg() +
                        " # " + bcPayResult.getDetailInfo();
            }


                // The toast is posted through handler rather than shown here, so it runs on the
                // thread that owns handler's Looper.
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);

            if (bcPayResult.getId()!=null) {
                Log.w(TAG, "bill id retrieved : " + bcPayResult.getId());
                getBillInfoByID(bcPayResult.getId());
            }
        }
    };
    /**
     * 异步线程中Handler
     */
    Handler handler = new Handler() {
        // Built without a Looper argument, so the Handler binds to the thread that constructs the
        // activity. Message 1 is the only case it acts on.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    showToast(toastMsg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Produces a 17-digit string running from year down to milliseconds, used as the bill number,
     * so numbers sort by creation time.
     */
    private String getCurrentTime(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Asks BeeCloud for the stored bill by id and only logs the result; nothing is shown to the
     * user. A non-zero result code logs just the code, message and error detail.
     */
    void getBillInfoByID(String id) {
        BCQuery.getInstance().queryBillByIDAsync(id, new BCCallback() {
            @Override
            public void done(BCResult bcResult) {
                BCQueryBillResult bcQueryBillResult = (BCQueryBillResult) bcResult;

                Log.d("shopdev", "------ response info ------");
                Log.d("shopdev", "------getResultCode------"+bcQueryBillResult.getResultCode());
                Log.d("shopdev", "------getResultMsg------"+bcQueryBillResult.getResultMsg());
                Log.d("shopdev", "------getErrDetail------"+ bcQueryBillResult.getErrDetail());

                if (bcQueryBillResult.getResultCode() == 0) {
                    Log.d("shopdev", "------- bill info ------");
                    BCBillOrder billOrder = bcQueryBillResult.getBill();
                    Log.d("shopdev", "订单唯一标识符：" +billOrder.getId());
                    Log.d("shopdev", "订单号:" + billOrder.getBillNum());
                    Log.d("shopdev", "订单金额, 单位为分:" + billOrder.getTotalFee());
                    Log.d("shopdev", "渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getChannel()));
                    Log.d("shopdev", "子渠道类型:" + BCReqParams.BCChannelTypes.getTranslatedChannelName(billOrder.getSubChannel()));
                    Log.d("shopdev", "订单是否成功:" + billOrder.getPayResult());

                    // Paid bills log the channel's trade number; unpaid ones log the revert flag
                    // instead.
                    if (billOrder.getPayResult()) {
                        Log.d("shopdev", "渠道返回的交易号，未支付成功时，是不含该参数的:" + billOrder.getTradeNum());
                    }else {
                        Log.d("shopdev", "订单是否被撤销，该参数仅在线下产品（例如二维码和扫码支付）有效:" + billOrder.getRevertResult());
                    }
                    Log.d("shopdev", "订单创建时间:" + new Date(billOrder.getCreatedTime()));
                    Log.d("shopdev", "扩展参数:" + billOrder.getOptional());
                    Log.w("shopdev", "订单是否已经退款成功(用于后期查询): " + billOrder.getRefundResult());
                    Log.w("shopdev", "渠道返回的详细信息，按需处理: " + billOrder.getMessageDetail());

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases BCPay's state and detaches its WeChat and Baidu payment hooks when the screen
        // is destroyed.
        BCPay.clear();
        BCPay.detachWechat();
        BCPay.detachBaiduPay();
    }
}
