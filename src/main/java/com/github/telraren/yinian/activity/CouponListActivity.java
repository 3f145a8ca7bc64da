/*
 * Shows the current user's coupons in a vertical list and lets them redeem a typed code for a new
 * coupon. onCreate binds the views and then calls initCouponList, which posts the user id to the
 * shop service. On a success code, that call refills ynCouPonList in place and refreshes the
 * adapter built over that list. The redeem button rejects an empty code and otherwise calls
 * exchangeCouponCode. A successful redemption reloads the whole list through initCouponList
 * instead of inserting the new coupon locally. rl_skip is shown when the fetched list is empty and
 * hidden otherwise.
 */
package com.github.telraren.yinian.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.github.telraren.yinian.BaseActivity;
import com.github.telraren.yinian.R;
import com.github.telraren.yinian.adapter.CouponListAdapter;
import com.github.telraren.yinian.bean.YNCouPon;
import com.github.telraren.yinian.entity.YNCouponResponse;
import com.github.telraren.yinian.utils.ReqUtils;
import com.github.telraren.yinian.utils.StringUtils;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handed to CouponListAdapter in initView and afterwards only cleared and refilled, never
     * reassigned, so this field and the adapter keep referring to one list.
     */
    private List<YNCouPon> ynCouPonList = new ArrayList<>();  //优惠券列表
    private EditText couponlist_code;
    private RecyclerView couponlist_list;
    private CouponListAdapter mAdapter;
    private RelativeLayout rl_skip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponlist);
        initView();
        // initView runs first so that mAdapter and rl_skip exist before the request's callback can
        // use them.
        initCouponList();
    }

    private void initView() {
        findViewById(R.id.couponlist_back).setOnClickListener(this);
        findViewById(R.id.couponlist_exchange).setOnClickListener(this);
        couponlist_code = (EditText) findViewById(R.id.couponlist_code);
        couponlist_list = (RecyclerView) findViewById(R.id.couponlist_list);
        couponlist_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CouponListAdapter(this, ynCouPonList);
        couponlist_list.setAdapter(mAdapter);
        couponlist_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list hides the keyboard; returning false leaves the event
                // unconsumed, so scrolling and item taps still work.
                closeKeyword();
                return false;
            }
        });
        rl_skip = (RelativeLayout) findViewById(R.id.rl_skip);
    }

    private void closeKeyword(){
        // Hides the keyboard opened for the coupon-code field, using that field's window token;
        // this is called on list touches and after a successful redemption.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(couponlist_code.getWindowToken(),InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }

    /**
     * 点击监听
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.couponlist_back:
                finish();
                break;

            case R.id.couponlist_exchange:
                String code = couponlist_code.getText().toString();
                // An empty code stops here with a toast, and no request is sent.
                if (StringUtils.isEmpty(code)) {
                    showToast("请填写优惠码");
                    return;
                }
                exchangeCouponCode(code);
                break;
        }
    }

    /**
     * 获取用户优惠券
     */
    private void initCouponList() {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        // The parameter map holds only strings, so the numeric current user id is converted.
        mParam.put("userid", String.valueOf(application.getCurID()));
        StringRequest req = new com.litesuits.http.request.StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynShowCouponList))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNCouponResponse resCoupon = gson.fromJson(json, YNCouponResponse.class);
                        // A non-success code does nothing: the list and rl_skip keep their
                        // previous state and no message is shown.
                        if (ReqUtils.isSuccess(resCoupon.getCode())) {
                            // Clearing before addAll replaces the list instead of appending, so
                            // the reload after a redemption does not duplicate coupons already
                            // shown.
                            ynCouPonList.clear();
                            ynCouPonList.addAll(resCoupon.getData());
                            mAdapter.notifyDataSetChanged();
                            // For example, a response with 3 coupons hides rl_skip, and a response
                            // with 0 shows it.
                            if (resCoupon.getData().size() != 0) {
                                rl_skip.setVisibility(View.GONE);
                            } else {
                                rl_skip.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        // A network or HTTP failure only shows a toast; the list keeps whatever it
                        // showed before.
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     * 优惠码兑换优惠券
     * 兑换成功后重新获取列表
     * @param couponCode    优惠码
     */
    private void exchangeCouponCode(String couponCode) {
        LinkedHashMap<String, String> mParam = new LinkedHashMap<>();
        mParam.put("userid", String.valueOf(application.getCurID()));
        mParam.put("couponCode", couponCode);
        StringRequest req = new com.litesuits.http.request.StringRequest(getString(R.string.SHOP_URL) + getString(R.string.ynGetCouponByCouponCode))
                .setMethod(HttpMethods.Post)
                .setParamMap(mParam)
                .setHttpListener(new HttpListener<String>(true, false, true) {
                    @Override
                    public void onSuccess(String json, Response<String> response) {
                        YNCouponResponse resCoupon = gson.fromJson(json, YNCouponResponse.class);
                        if (ReqUtils.isSuccess(resCoupon.getCode())) {
                            // This starts a second asynchronous fetch, so the new coupon appears
                            // only when that reload returns. Meanwhile the toast shows, the
                            // keyboard closes and the field is emptied for the next code.
                            initCouponList();
                            showToast("兑换成功");
                            closeKeyword();
                            couponlist_code.setText("");
                        }else{
                            // A rejected code shows the server's own message unchanged.
                            showToast(resCoupon.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, Response<String> response) {
                        showToast("访问失败，请检查网络连接状况");
                    }
                });
        liteHttp.executeAsync(req);
    }

    /**
     *  友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计--手动统计页面
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);              //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计--手动统计页面
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


}
